/*
 * Answers with a new BindPrivilegeCompareFragment, so each call gets its own instance for the
 * caller to place. No context is needed.
 */
package com.rallato.client.identification.open

import androidx.core.os.bundleOf
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.bind.compare.BindPrivilegeCompareFragment

/**
 * 提供权益对比的 Fragment
 * */
class PrivilegeCompareViewFragmentService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        listener?.onResult(
            RouterResponse.success(data =
                BindPrivilegeCompareFragment().apply {
                    // The arguments hide the description and set fixed left and right titles.
                    // Because they travel in the fragment's bundle, they survive the fragment
                    // being recreated.
                    arguments = bundleOf(
                        "showDesc" to false,
                        "leftTitle" to "当前权益",
                        "rightTitle" to "升级后权益"
                    )
                }
            )
        )
    }
}
