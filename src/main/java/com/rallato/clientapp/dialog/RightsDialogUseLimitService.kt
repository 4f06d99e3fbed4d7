/*
 * Handles a JS API call by fetching privilege configuration for a business code and feature code.
 * It then shows either a limit-reached tip dialog or a rights dialog fragment. The request runs as
 * a flow launched in a coroutine scope taken from the request, and failures are only logged.
 */
package com.rallato.clientapp.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.coroutine.CoroutineApi
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.dialog.bean.RightsLimitsBeanWrapper
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 显示dialog
 */
class RightsDialogUseLimitService : JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback) {
        val activity = uriRequest.getContext() as? FragmentActivity ?: return
        val tag = RightsDialogFragment::class.java.name
        // The fragment tag doubles as a guard, so repeated calls while the rights dialog is
        // attached do nothing.
        if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        val coroutineScope =
            uriRequest.getField(CoroutineScope::class.java, "coroutineScope") ?: return
        //businessCode 未传时默认 enterprise
        val businessCode = uriRequest.getStringField("businessCode") ?: "enterprise"
        // Without a featureCode, the enterprise search filter feature is queried.
        val featureCode = uriRequest.getStringField("featureCode") ?: "enterprise_search_fillter"
        with(CoroutineApi) {
            createApi().postJsonResponse(
                "/qzd-bff-app/mms/privile/findPrivilegeConfigDetails",
                mapOf(
                    "clientCode" to "0",
                    "businessCode" to businessCode,
                    "featureCode" to featureCode
                )
            )
        }.asSafeFlow(RightsLimitsBeanWrapper::class.java)
            .map {
                // The flowOn below moves the request and this mapping to the IO dispatcher, while
                // onEach and catch run in the context of coroutineScope, so both dialogs are shown
                // from there.
                it.data
            }.flowOn(Dispatchers.IO)
            .onEach { data ->
                if (data.showUp2LimitDialog()) { // 超过上限：弹出超过上限的弹窗
                    DialogUtils.showTipDialog(
                        activity,
                        "提示",
                        data.featureName + "次数/总量已达上限" + data.paidUser,
                        "知道了"
                    )
                } else { // 否则，弹出信息提醒的dialog
                    // Adding to android.R.id.content with the tag places the fragment over the
                    // activity's content and lets the earlier check find it.
                    // commitNowAllowingStateLoss attaches it at once, even after state is saved.
                    activity.supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, RightsDialogFragment().apply {
                            // The whole data object is handed to the fragment under the "data"
                            // key.
                            arguments = bundleOf("data" to data)
                        }, tag)
                        .commitNowAllowingStateLoss()
                }
            }.catch { e ->
                Log.e("RightsDialogUseLimitService", "request error:${e.message}")
            }.launchIn(coroutineScope)
    }

}
