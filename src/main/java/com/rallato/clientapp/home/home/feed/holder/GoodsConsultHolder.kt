/*
 * Shows a goods consult image card. Each bind loads the item's image with rounded corners, and a
 * tap opens customer service with the bound item's group and goods details. The click listener is
 * set once in init and reads the data property at tap time, so it uses the item bound last.
 */
package com.rallato.clientapp.home.home.feed.holder

import android.graphics.Color
import track.withCommonPadding
import app.util4.ClickGuard
import app.util4.JsonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.feed.bean.GoodsFeed
import com.rallato.clientapp.home.home.feed.view.GoodsConsultView
import com.tencent.mars.xlog.Log

internal class GoodsConsultHolder(view: GoodsConsultView) : FeedHolder<GoodsConsultView, GoodsFeed>(view) {

    // 获取圆角的px值
    private val cornerRadius = getResources().getDimenPixelOffset(R.dimen.common_16)


    //占位使用的背景、失败时使用的背景、回退时使用的背景(null时使用占位背景)
    private val placeholder = solidRoundRect(Color.parseColor("#f3f5f8"), cornerRadius.toFloat())

    init {
        view.setOnClickListener {
            // Returns early when ClickGuard.isFastClick() is true, before any parameters are
            // built.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val param = CustomerH5Param().apply {
                // A null cusGroupId leaves businessCode as CustomerH5Param sets it by default.
                data.cusGroupId?.let {
                    businessCode = it
                }
                sourceData = "90098"
                pageTitle = "APP首页"
                pageName = "com.rallato.clientapp.main.HomeActivity"
                expertPageSource = "APP综合-APP首页-商城平台"
                otherMsg = JsonUtils.toJson(
                    mapOf(
                        "message_id" to (data.goodsId ?: ""),
                        "message_name" to (data.goodsName ?: "")
                    )
                )
                requirement_id = "346"
                track_sign = "aqzdys.b2264.c3022.d3025.click.SC_CONSULT_EVENT"
            }
            openCustomerService(getContext(), param)
        }
    }


    override fun bindData(data: GoodsFeed) {
        Log.d("GoodsConsultHolder", "updateData data:$data")
        Glide.with(getView())
            .load(data.images.withCommonPadding(getView().context)) //这行代码为图片地址
            .placeholder(placeholder)
            .fallback(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners(cornerRadius))
            .into(getView())
    }
}
