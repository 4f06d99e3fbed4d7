/*
 * Clears all cached filter choices held by the calling activity: the region cache, the filter
 * industry view model, and the policy industry view model that shares its simple name. It ignores
 * the action and all parameters, never calls the listener, and does nothing when the context is
 * not an AppCompatActivity.
 */
package com.rallato.clientapp.search.bridge

import androidx.appcompat.app.AppCompatActivity

import app.listitem2.activityViewModel

import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel

import router.JsApiService
import router.UriCallback
import router.UriRequest

class ClearFilterChoiceService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? AppCompatActivity ?: return
        val regionViewModel = activity.activityViewModel(RegionViewModel::class.java)
        val industryViewModel = activity.activityViewModel(IndustryViewModel::class.java)
        regionViewModel.clearCache()
        industryViewModel.clearAll()
        // The fully qualified name is needed because IndustryViewModel is already imported from
        // the filter package.
        val industry2ViewModel = activity.activityViewModel(
            com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel::class.java
        )
        industry2ViewModel.clearAll()
    }
}
