/*
 * Router JS API handler that shows the picker on the fragment returned by
 * obtainSelectPhotoFragment. It maps the picker's three callbacks to router results: success with
 * a (media, uploadUrl) pair, success with the failure flag, or cancelled.
 */
package com.rallato.clientapp.dialog

import androidx.fragment.app.FragmentActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import app.media.picker.MediaItem

class VendorDialogSelectPhoto: JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // A non-FragmentActivity context ends the call with no result.
        val activity = uriRequest.context as? FragmentActivity ?: return

        val photoFragment = obtainSelectPhotoFragment(activity, uriRequest)
        photoFragment.callback = (object: MediaSelectionListener {
            override fun onMediaSelected(media: MediaItem, uploadUrl: String?) {
                listener?.onResult(RouterResponse.success(Pair(media, uploadUrl)))
            }

            override fun onUploadFailed(isUploadError: Boolean) {
                listener?.onResult(RouterResponse.success(isUploadError))
            }

            override fun onCancelled() {
                listener?.onResult(RouterResponse.cancelled())
            }
        })

        photoFragment.showPickerDialog()
    }
}
