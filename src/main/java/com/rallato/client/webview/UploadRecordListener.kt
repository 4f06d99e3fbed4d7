/*
 * When recording stops, this logs the event and hands the recorded file and callbackMethod to
 * invokeCallback.
 */
package com.rallato.client.webview

import app.audio.RecordControl
import recorder.RecordFile
import app.util4.LogUtils

internal class UploadRecordListener(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val recordSession: RecordFile?,
    private val callbackMethod: String?
) : RecordControl {
    override fun stopRecord() {
        LogUtils.printFallback("BaseJS", "Listener: uploadRecordFile")
        // recordSession must be non-null by this point, because the !! throws otherwise.
        invokeCallback(owner, recordSession!!, callbackMethod)
    }
}
