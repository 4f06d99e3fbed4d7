/*
 * Opens AddressBookActivity from the router request's context. Nothing starts when there is no
 * context, and the listener is never called back.
 */
package com.rallato.clientapp.org

import android.content.Intent
import com.rallato.clientapp.org.addressbook.AddressBookActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToAddressBookActivity : JsApiService {
    override fun call(uriRerquest: UriRequest, listener: UriCallback?) {
        val activity = uriRerquest.getContext()
        activity?.let {
            val intent = Intent(it, AddressBookActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
