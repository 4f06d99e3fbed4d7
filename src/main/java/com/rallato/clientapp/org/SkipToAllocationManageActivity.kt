/*
 * Opens the allocation manage add screen from a router request. It only acts when the request
 * context is a FragmentActivity.
 */
package com.rallato.clientapp.org

import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.org.management.allocation.AllocationManageAddActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * <pre>
 *     desc   : 授权管理添加界面
 * </pre>
 */
class SkipToAllocationManageActivity : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        val activity = uriRequest.getContext() as? FragmentActivity
        activity?.let {
            // A missing requestCode falls back to -1.
            val requestCode = uriRequest.getInt("requestCode") ?: -1
            AllocationManageAddActivity.start(it, requestCode)
        }
    }
}
