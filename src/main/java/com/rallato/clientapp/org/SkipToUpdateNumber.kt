/*
 * Opens UpdateMemberActivity from the router request's context, passing it the identifier string.
 * Nothing happens when there is no context, and the listener is never called back.
 */
package com.rallato.clientapp.org

import com.rallato.clientapp.org.addMember.UpdateMemberActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToUpdateNumber : JsApiService {


    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext()
        activity?.let{
            // The identifier may be null if the request does not carry it.
            val identifier = uriRequest.getString("identifier")
            UpdateMemberActivity.start(activity,identifier)
        }
    }
}
