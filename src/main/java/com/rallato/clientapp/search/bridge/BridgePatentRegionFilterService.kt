/*
 * Opens a region picker for a tagged filter and reports the user's choice back to the caller. For
 * "showAddressDialog" it seeds the tag's RegionSelection from region ids read out of the JSON
 * "params". It then adds a RegionChoiceFragment over the activity content, and the fragment's
 * callback sends back the region as JSON, paired with its display text. "showIndustryDialog"
 * answers at once with an empty response.
 */
package com.rallato.clientapp.search.bridge

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow

import app.listitem2.activityViewModel

import com.rallato.clientapp.container.global.home.channel.filter.region.RegionChoiceFragment
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionSelection
import com.rallato.clientapp.container.global.home.channel.filter.region.RegionViewModel

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

import org.json.JSONObject

class BridgePatentRegionFilterService : JsApiService {
    private fun deliverRegion(
        listener: UriCallback?,
        region: RegionSelection,
        regionText: String?
    ) {
        // The JSON comes from RegionJsonConverter, and a null region text falls back to the
        // literal "全国".
        listener?.onResult(RouterResponse.success(RegionJsonConverter.regionToJson(region) to (regionText ?:"全国")))
    }

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? AppCompatActivity ?: return
        // The tag is read before the action is checked, so even showIndustryDialog throws when it
        // is missing.
        val tag = uriRequest.getString("tag")!!
        val params = uriRequest.getParam(JSONObject::class.java, "params")
        when (uriRequest.action()) {
            "showAddressDialog" -> {
                val vm = activity.activityViewModel(RegionViewModel::class.java).getSelection(tag)
                // Only this action needs params, and the !! throws if they are absent.
                vm.loadDefaultRegion(RegionJsonConverter.toRegionIds(params!!))
                // The tag check stops a second picker from being stacked; in that case the
                // selection is still reloaded, but this call's listener is never wired to a
                // fragment and gets no result.
                if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                    // commitNow adds the fragment synchronously, and allowStateLoss lets this run
                    // even after the activity has saved its state.
                    activity.supportFragmentManager.commitNow(allowStateLoss = true) {
                        add(
                            android.R.id.content,
                            RegionChoiceFragment.newInstance(
                                tag,
                                from = 1
                            ) { region, regionText ->
                                deliverRegion(listener, region, regionText)
                            },
                            tag
                        )
                    }
                }
            }

            "showIndustryDialog" -> {
                listener?.onResult(RouterResponse.empty())
            }
        }
    }
}
