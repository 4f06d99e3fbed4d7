/*
 * Router JS API handler that passes a non-blank imageUrl to saveImage on the fragment from
 * obtainSelectPhotoFragment. A missing context, or a missing or blank URL, ends the call. The
 * listener is never invoked.
 */
package com.rallato.clientapp.dialog

import androidx.fragment.app.FragmentActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

class VendorDialogStartPreview: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? FragmentActivity ?: return
        val imageUrl = uriRequest.getString("imageUrl") ?: return
        if (imageUrl.isBlank()) {
            return
        }

        val obtainSelectPhotoFragment = obtainSelectPhotoFragment(activity, uriRequest)
        obtainSelectPhotoFragment.saveImage(imageUrl)
    }
}
