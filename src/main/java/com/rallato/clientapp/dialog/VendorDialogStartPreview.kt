package com.rallato.clientapp.dialog

import androidx.fragment.app.FragmentActivity
import m0.JsApiService
import m0.UriCallback
import m0.UriRequest

class VendorDialogStartPreview: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.context as? FragmentActivity ?: return
        val imageUrl = uriRequest.getString("imageUrl") ?: return
        if (imageUrl.isBlank()) {
            return
        }

        val obtainSelectPhotoFragment = obtainSelectPhotoFragment(activity, uriRequest)
        obtainSelectPhotoFragment.preview(imageUrl)
    }
}
