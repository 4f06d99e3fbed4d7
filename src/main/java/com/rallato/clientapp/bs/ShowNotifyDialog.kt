/*
 * Router service that, when the app's notifications are turned off, fetches notify-dialog info
 * from the backend and shows the dialog only if the response marks it open. The request must carry
 * a Fragment under "fragment"; the fetch runs on IO and is launched in that fragment's view
 * lifecycle scope, so it is cancelled when the view is destroyed. The listener is never called on
 * any path.
 */
package com.rallato.clientapp.bs

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.rallato.client.webview.notify.NotifyDialogBean
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import androidx.lifecycle.lifecycleScope
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import notify.dialog.showNotifyDialog
import router.JsApiService
import router.UriCallback
import router.UriRequest

class ShowNotifyDialog : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        // Without a fragment in the request nothing happens.
        val fragment = uriRequest.getObject(Fragment::class.java, "fragment") ?: return
        val isEnableNotice = NotificationManagerCompat.from(fragment.requireContext()).areNotificationsEnabled()
        if (!isEnableNotice) {
            createApi()
                .get("/qzd-bff-app/qzd/v1/home/appNotifyInfo")
                .assembleFlow(NotifyDialogBean.Wrapper::class.java)
                .map { it.data }
                .flowOn(Dispatchers.IO) //将上面的数据流 变成flow 并在IO线程处理
                .onEach {
                    Log.d("ShowNotifyDialog", "data:$it")
                    if (it.isOpen) {
                        fragment.requireContext().showNotifyDialog(it)
                    }
                }
                .catch {
                    Log.d("ShowNotifyDialog", "error:${it.message}")
                }
                .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
        }
    }
}
