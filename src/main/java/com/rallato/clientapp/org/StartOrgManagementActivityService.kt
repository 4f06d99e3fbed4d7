/*
 * Router service that opens member management through OrgNavigator when a context is present,
 * forwarding entrance (0 if absent), the lifecycle parameter and businessSource.
 */
package com.rallato.clientapp.org

import androidx.lifecycle.Lifecycle
import org.fendarel.OrgNavigator
import router.JsApiService
import router.UriCallback
import router.UriRequest

class StartOrgManagementActivityService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback) {
        val context = uriRequest.getContext()
        if (context != null) {
            OrgNavigator.openMemberManagement(context, uriRequest.getInt("entrance") ?: 0, uriRequest.getParam(Lifecycle::class.java, "lifecycle"), uriRequest.getString("businessSource"))
        }
    }
}
