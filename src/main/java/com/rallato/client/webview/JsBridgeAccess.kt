package com.rallato.client.webview

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.map.LocationHelper
import com.google.gson.JsonElement
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import com.tencent.smtt.sdk.WebView
import recorder.RecordFile

/*
 * What the bridge's listener and callback classes reach in their OptimizeBaseJavascriptInterfaceObj.
 */

/** Calls the page function [method] with [payload]; nothing happens without a method name. */
internal fun invokeWebMethod(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, webView: WebView, method: String?, payload: String?) {
    if (method == null) return
    (webView as? JsExecutor)?.execJs(method, payload)
}

/** After login: the company certification check that the page asked for. */
internal fun openCompanyAuthPage(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, activity: FragmentActivity) {
    owner.checkCompanyAuth(activity)
}

/** Marks whether a voice recording of the page is running. */
internal fun setWebViewVisible(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, recording: Boolean) {
    owner.setRecording(recording)
}

/** After login: the monitor list the page asked for. */
internal fun showShareChannels(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, context: Context, channelType: Int) {
    owner.openMonitorList(context, channelType)
}

internal fun getChannelHelper(owner: OptimizeBaseJavascriptInterfaceObj<*, *>): LocationHelper? = owner.getChannelHelper()

/** The page callback waiting for the notification settings to come back. */
internal fun getSourceUrl(owner: OptimizeBaseJavascriptInterfaceObj<*, *>): String? = owner.getPendingCallback()

internal fun setPendingText(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, callback: String?) {
    owner.setPendingCallback(callback)
}

/** The page function that gets the shake events. */
internal fun getWebViewTitle(owner: OptimizeBaseJavascriptInterfaceObj<*, *>): String? = owner.getSensorCallback()

internal fun reportShareResult(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, callbackMethod: String?, type: Int, isSuccess: Boolean) {
    owner.shareCallBack(callbackMethod, type, isSuccess)
}

internal fun shareItem(
    owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    item: ShareChannelItem,
    element: JsonElement?,
    callbackMethod: String?,
    shareContent: String?,
    shareSource: String? = null
) {
    owner.shareItemClickAction(item, element, callbackMethod, shareContent, shareSource)
}

/** Uploads the finished recording and hands its address to the page. */
internal fun invokeCallback(owner: OptimizeBaseJavascriptInterfaceObj<*, *>, recordFile: RecordFile, callbackMethod: String?) {
    owner.invokeOnUiThread(recordFile, callbackMethod)
}
