/*
 * Shows the online customer service card. A tap opens customer service with a fixed parameter set
 * that does not depend on the bound item, so bindData has nothing to do.
 */
package com.rallato.clientapp.home.home.feed.holder

import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.home.home.feed.bean.GoodsCustomServiceFeed
import com.rallato.clientapp.home.home.feed.view.CustomServiceView
import app.util4.JsonUtils

/**
 * 在线客服卡片
 */
internal class CustomServiceHolderHolder(view: CustomServiceView) : FeedHolder<CustomServiceView, GoodsCustomServiceFeed>(view) {

    init {
        view.clickCallback = {
            val param = CustomerH5Param().apply {
                businessCode = "PY0001"
                sourceData = "90098"
                pageTitle = "APP首页"
                pageName = "com.rallato.clientapp.main.HomeActivity"
                expertPageSource = "APP综合-APP首页-商城平台"
                // Message id and name are always empty strings here, unlike the goods consult
                // card, which fills them from the bound item.
                otherMsg = JsonUtils.toJson(
                    mapOf(
                        "message_id" to "",
                        "message_name" to ""
                    )
                )
                requirement_id = "346"
                track_sign = "aqzdys.b2264.c3022.d3025.click.SC_CONSULT_EVENT"
            }
            openCustomerService(getContext(), param)
        }
    }

    override fun bindData(data: GoodsCustomServiceFeed) {

    }
}
