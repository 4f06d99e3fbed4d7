/*
 * Binds one goods search result: image, title, optional description, formatted price and optional
 * store name. A tap anywhere on the row goes to the item's shop detail link. initView finds the
 * views, initListener sets the row click, and update fills the views from a SearchGoods. The
 * rounded gray placeholder and the Glide request options are built lazily on first use, then
 * reused for every image this holder loads.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildPriceSpans
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.SearchGoods
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import java.math.BigDecimal

@StabilityInferred(parameters = 0)
class SearchGoodsViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SearchGoods>(parent, layoutId) {

    companion object {

        /**
         * Solid #F3F5F8 rounded rect with common_12 radius, used as the placeholder, error and
         * fallback image.
         */
        private fun createBackgroundDrawable(holder: SearchGoodsViewHolder): GradientDrawable {
            return solidRoundRect(Color.parseColor("#F3F5F8"), holder.mContext.resources.getDimension(R.dimen.common_12))
        }

        private fun createRequestOptions(holder: SearchGoodsViewHolder): RequestOptions {
            return RequestOptions()
                .placeholder(holder.backgroundDrawable)
                .error(holder.backgroundDrawable)
                .fallback(holder.backgroundDrawable)
                .transform(
                    CenterCrop(),
                    RoundedCorners(holder.parentView.resources.getDimensionPixelSize(R.dimen.common_12))
                )
        }

        private fun onGoodsClick(holder: SearchGoodsViewHolder, rootView: View, view: View) {
            // mData is read at tap time, so the item last bound is the one reported and routed. If
            // mData is null, the report call is skipped and match2 receives a null URL.
            holder.mData?.exertReportSearchResultClickMsg()
            QZDRouterSchemeParser.match2(rootView.context, holder.mData?.shopDetailUrl, null)
        }
    }

    private val parentView: ViewGroup = parent

    /**
     * Lazy, so the holder's context and parentView are read on the first image load rather than
     * during construction.
     */
    private val backgroundDrawable: GradientDrawable by lazy { createBackgroundDrawable(this) }

    private val requestOptions: RequestOptions by lazy { createRequestOptions(this) }

    private lateinit var goodsImageView: ImageView

    private lateinit var goodsTitleView: TextView

    private lateinit var goodsDesView: TextView

    private lateinit var priceView: TextView

    private lateinit var storeView: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener { view -> onGoodsClick(this, rootView, view) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        goodsImageView = rootView.findViewById(R.id.goods_iv)
        goodsTitleView = rootView.findViewById(R.id.goods_title)
        goodsDesView = rootView.findViewById(R.id.goods_des)
        priceView = rootView.findViewById(R.id.goods_price)
        storeView = rootView.findViewById(R.id.tv_store)
    }

    override fun update(data: SearchGoods, payloads: MutableList<Any>) {
        super.update(data, payloads)
        Glide.with(goodsImageView)
            .load(data.images)
            .apply(requestOptions)
            .into(goodsImageView)
        goodsTitleView.text = data.comTitle
        val hasDes = !data.des.isNullOrEmpty()
        // Text is set only when present, so a hidden view may still hold an older description.
        if (hasDes) { goodsDesView.text = data.des }
        goodsDesView.isVisible = hasDes
        priceView.text = buildPriceSpans(
            BigDecimal(data.getPriceDes()).stripTrailingZeros().toPlainString(),
            data.getUnit() ?: "",
            data.priceType
        )
        val hasStore = !data.storeName.isNullOrEmpty()
        if (hasStore) { storeView.text = data.storeName }
        storeView.isVisible = hasStore
    }
}
