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
            // Asynchronous commit, so a second call before it runs can still see no fragment and
            // add another.
            transaction.commitAllowingStateLoss()
        }
    }
}
