/*
 * Resets region and industry filter state held in activity view models for a given tag, on behalf
 * of a router call. "rollBack" restores the region snapshot for that tag and selects the top
 * industry, while "rest" only resets the region selection. The listener is never called, and a
 * context that is not an AppCompatActivity, or an unknown action, does nothing.
 */
package com.rallato.clientapp.search.bridge

import androidx.appcompat.app.AppCompatActivity

import app.listitem2.activityViewModel

import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel

import router.JsApiService
import router.UriCallback
import router.UriRequest

class BridgeAddressFilterRestService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? AppCompatActivity ?: return
        when (uriRequest.action()) {
            "rollBack" -> {
                // 重置地址弹窗 | 重置行业弹窗
                val tag = uriRequest.getString("tag")!!
                activity.activityViewModel(RegionViewModel::class.java).getSelection(tag).restoreSnapshot()
                activity.activityViewModel(IndustryViewModel::class.java).getOrCreateChoice(tag).selectTopIndustry()
            }
            "rest" -> {
                // 重置地址
                val tag = uriRequest.getString("tag")!!
                // Unlike rollBack, this leaves the industry choice for the tag as it is.
                activity.activityViewModel(RegionViewModel::class.java).getSelection(tag).reset()
            }
        }
    }
}
