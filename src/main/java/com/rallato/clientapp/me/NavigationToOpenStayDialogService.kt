/*
 * Builds a StayParamBean from the request's code, page title, callback, card JSON and project
 * source list, then opens the stay dialog on the request's context.
 */
package com.rallato.clientapp.me

import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.me.stay.navigate2OpenStayDialog
import router.JsApiService
import router.UriCallback
import router.UriRequest
import org.json.JSONObject
import stay.model.StayParamBean

class NavigationToOpenStayDialogService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Stops without opening anything or answering the listener when the context is not a
        // FragmentActivity.
        val activity = uriRequest.getContext() as? FragmentActivity?:return
        val code = uriRequest.getStringField("code")?:""
        val pageTitle = uriRequest.getStringField("pageTitle")
        // A callback of any other type is cast to null.
        val callBack = uriRequest.getField("callBack") as? (Function0<Unit>)
        val card = uriRequest.getTypedField(JSONObject::class.java, "card")
        val projectSource = uriRequest.getField("projectSource") as? (List<String>)
        navigate2OpenStayDialog(activity, StayParamBean(code, card, callBack, pageTitle, projectSource))
    }
}
