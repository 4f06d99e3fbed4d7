/*
 * Opens an industry filter as a full-screen fragment and reports each selection back through the
 * router callback. The selection state is fetched from an activity view model under the request's
 * tag and loaded with the caller's params before the fragment is shown. The tag also names the
 * fragment, which keeps a second request with the same tag from stacking a copy.
 */
package com.rallato.clientapp.search.bridge

import androidx.appcompat.app.AppCompatActivity
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.industry.home.Industry2Fragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.listitem2.activityViewModel

class IndustryFilterDialog : JsApiService {

    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Without an AppCompatActivity the call ends here and the listener is never called.
        val context = uriRequest.getContext() as? AppCompatActivity ?: return
        // A missing tag throws here.
        val mTag = uriRequest.getString("tag")!!
        val jsonArray = uriRequest.getString("params")
        val model = context.activityViewModel(IndustryViewModel::class.java)
        val choice = model.getOrCreateChoice(mTag)
        // This runs even when the fragment already exists, so a repeated call still reloads the
        // choice.
        choice.parseParams(jsonArray)
        if (context.supportFragmentManager.findFragmentByTag(mTag) == null)
            context.supportFragmentManager
                .beginTransaction()
                .add(
                    android.R.id.content,
                    Industry2Fragment.newInstance(mTag) {
                        notifyChoice(listener, it)
                    },
                    mTag
                )
                .commitNowAllowingStateLoss()
    }

    /**
     * May be called once per selection the fragment reports, and each call sends the industry JSON
     * paired with the display name.
     */
    private fun notifyChoice(listener: UriCallback?, choice: IndustryLevelSelector) {
        listener?.onResult(RouterResponse.ok(choice.industryToJson() to choice.displayName))
    }
}
