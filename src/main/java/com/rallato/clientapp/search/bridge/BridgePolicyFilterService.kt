/*
 * Drives the policy filters' region and industry pickers for a tagged filter and sends the user's
 * choice back through the router callback. Both actions pass the raw "params" string straight to
 * the view model's own loader. Each action then adds its fragment over the activity content, and
 * that fragment's callback delivers a JSON-and-display-text pair. Calls from a context that is not
 * an AppCompatActivity are ignored.
 */
package com.rallato.clientapp.search.bridge

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow

import app.listitem2.activityViewModel

import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel
import com.rallato.clientapp.container.global.home.channel.policy.industry.Industry2Fragment
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustrySelector

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class BridgePolicyFilterService : JsApiService {
    private fun deliverRegion(
        listener: UriCallback?,
        region: RegionSelection,
        regionText: String?
    ) {
        // Unlike the patent bridge, the region is serialised by RegionSelection's own regionToJson
        // (provinceCode keys), and "全国" stands in for a null text.
        listener?.onResult(RouterResponse.success(region.regionToJson() to (regionText ?: "全国")))
    }

    /**
     * The industry name is passed as is, with no fallback text like the one used for regions.
     */
    private fun deliverIndustry(listener: UriCallback?, it: IndustrySelector) {
        listener?.onResult(
            RouterResponse.success(
                it.policyIndustryToJson() to it.selectedIndustryName
            )
        )
    }

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? AppCompatActivity ?: return
        // Both actions require the tag; the !! throws without it.
        val tag = uriRequest.getString("tag")!!
        // Params may be null and are handed unchecked to either loader.
        val params = uriRequest.getString("params")
        when (uriRequest.action()) {
            "showAddressDialog" -> {
                val vm = activity.activityViewModel(RegionViewModel::class.java).getSelection(tag)
                // Loading runs before the fragment check, so it happens even when a picker for
                // this tag is already open.
                vm.loadDefaultRegion(params)
                if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                    activity.supportFragmentManager.commitNow(allowStateLoss = true) {
                        add(
                            android.R.id.content,
                            RegionChoiceFragment.newInstance(tag, from = 1){ region, regionText ->
                                deliverRegion(listener, region, regionText)
                            },
                            tag
                        )
                    }
                }
            }
            "showIndustryDialog" -> {
                // This is the policy-package IndustryViewModel, not the filter-package one used by
                // the other bridges, and its inner state is looked up by tag.
                val vm = activity.activityViewModel(IndustryViewModel::class.java).getInnerViewModel(tag)
                vm.loadFromJson(params)
                // The region and industry pickers use the same tag as their fragment tag, so while
                // one is open for a tag, the other cannot be added for that tag.
                if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                    activity.supportFragmentManager.commitNow(allowStateLoss = true) {
                        add(
                            android.R.id.content,
                            Industry2Fragment.create(tag, style = 1){ it ->
                                deliverIndustry(listener, it)
                                }, tag
                        )
                    }
                }
            }
        }
    }
}
