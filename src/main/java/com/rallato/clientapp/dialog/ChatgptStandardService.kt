/*
 * Opens the standard dialog fragment over the activity's content area when a page request arrives,
 * unless one with the class-name tag is already attached. Requests whose context isn't a
 * FragmentActivity are ignored, and the listener is never called.
 */
package com.rallato.clientapp.dialog

import androidx.fragment.app.FragmentActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

class ChatgptStandardService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val fragmentActivity = uriRequest.context as? FragmentActivity ?: return
        val tag = ChatgptStandardDialog::class.java.name
        val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, ChatgptStandardDialog(), tag)
            // Synchronous commit, so a later call finds the fragment by tag and adds no other.
            transaction.commitNowAllowingStateLoss()
        }
    }
}
