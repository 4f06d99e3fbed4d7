/*
 * Opens the auth state screen, turning the request's authState string into an AuthState. The
 * listener is never answered.
 */
package com.rallato.client.identification.open

import app.analytics.route.openAuthState
import router.JsApiService
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.management.state.AuthState

class SkipToSignStatusView : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Only "2" and "1" are matched: "2" gives Authing, "1" gives NoPermission, and any other
        // value, a missing one included, gives NotAuth. The title defaults to empty.
        uriRequest.context?.let { context ->
            context.openAuthState(
                title = uriRequest.optString("title") ?: "",
                authState = when(uriRequest.optString("authState")) {
                    "2" -> AuthState.Authing
                    "1" -> AuthState.NoPermission
                    else -> AuthState.NotAuth
                }
            )
        }
    }
}
