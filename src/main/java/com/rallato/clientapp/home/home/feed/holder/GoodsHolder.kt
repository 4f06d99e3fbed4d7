/*
 * Shows a goods card with image, name, price and service points. A tap tracks the goods id and
 * name, then routes to the item's detail URL. Only the top two corners of the image are rounded.
 * The rounded placeholder is also passed through the same transforms as a thumbnail, so it matches
 * the final shape while the image loads.
 */
package com.rallato.clientapp.home.home.feed.holder

import android.graphics.Color
import android.view.View
import track.trackButtonClick
import track.withCommonPadding
import app.util4.ClickGuard
import app.util4.JsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildPriceText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.home.home.feed.bean.GoodsFeed
import com.rallato.clientapp.home.home.feed.view.GoodsView

internal class GoodsHolder(view: GoodsView) : FeedHolder<GoodsView, GoodsFeed>(view) {

    private val radius = view.radius

    //占位使用的背景、失败时使用的背景、回退时使用的背景(null时使用占位背景)
    private val placeholder = solidCornersRect(Color.parseColor("#f3f5f8"), radius, radius)

    /**
     * Rounds the top-left and top-right corners by radius and leaves the bottom corners square.
     */
    private val transformation = GranularRoundedCorners(radius, radius, 0f, 0f)

    init {
        view.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            trackButtonClick(
                "商品详情", JsonUtils.toJson(
                    mapOf(
                        "message_id" to (data.goodsId ?: ""),
                        "message_name" to (data.goodsName ?: "")
                    )
                )
            )

            val path = data.shopDetailUrl
            // A null shopDetailUrl is passed on as an empty string.
            QZDRouterSchemeParser.match2(it.context, path ?: "", null)
        }
    }

    /**
     * Built once per holder and reused on every bind, since radius is read from the view only
     * once.
     */
    private val requestOptions = RequestOptions()
        .placeholder(placeholder)
        .error(placeholder)
        .fallback(placeholder)
        .transform(CenterCrop(), transformation)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    private val thumbnailOptions = RequestOptions().transform(CenterCrop(), transformation)


    override fun bindData(data: GoodsFeed) {
        getView().goodsIv.let {
            Glide.with(it)
                .load(data.images.withCommonPadding(getView().context)) //这行代码为图片地址
                .apply(requestOptions)
                .thumbnail(
                    Glide.with(it).load(placeholder).apply(thumbnailOptions)
                )
                .into(it)
        }

        getView().goodsNameTv.text = data.goodsName ?: ""
        getView().setGoodsPrice(data.buildPriceText())
        getView().goodsLinkTv.let {
            it.text = data.servicePoints ?: ""
            // A servicePoints value of only whitespace is set as text but hidden; GONE also frees
            // its space.
            it.visibility = if (data.servicePoints.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
