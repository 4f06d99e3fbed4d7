/*
 * When recording stops, this hides the web view through setWebViewVisible and logs the event. It
 * then sends the fixed JSON {"state":3} to the page method callbackMethod through invokeWebMethod.
 */
package com.rallato.client.webview

import com.tencent.smtt.sdk.WebView
import app.audio.RecordControl
import app.util4.LogUtils

internal class AutoStopRecordListener(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val webView: WebView,
    private val callbackMethod: String?
) : RecordControl {
    override fun stopRecord() {
        setWebViewVisible(owner, false)
        LogUtils.printFallback("BaseJS", "Listener: QZDAPP_autoStopRecord")
        invokeWebMethod(owner, webView, callbackMethod, "{\"state\":3}")
    }
}
