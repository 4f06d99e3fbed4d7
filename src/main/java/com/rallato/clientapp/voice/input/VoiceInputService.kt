/*
 * Handles a router call that shows or hides a voice input button on the request's context, driven
 * by JSON in paramStr. When showing, it wraps the caller's callback in VoiceRecognizeCallback.
 * That wrapper turns each later selection, recognition result or hide event into a RouterResponse
 * sent back through the same callback.
 */
package com.rallato.clientapp.voice.input

import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.voice.input.bean.VoiceRecognizeBean
import com.tencent.mars.xlog.Log
import org.json.JSONObject
import app.voice.VoiceInputView

class VoiceInputService : JsApiService {


    override fun call(
        request: UriRequest,
        listener: UriCallback?,
    ) {
        val paramStr = request.getString("paramStr") ?: ""
        Log.d("VoiceInputService", "app/voice/input param:$paramStr")
        val json = JSONObject(paramStr)
        // Only the value 1 shows the button; a missing key or any other number hides it.
        val open = json.optInt("open") == 1
        // takeIf(has) keeps this null when the key is absent, so a missing value stays distinct
        // from the 0 that optInt would return.
        var deepSeekSwitchStatus = json.takeIf {
            it.has("deepSeekSwitchStatus")
        }?.optInt("deepSeekSwitchStatus")
        val switchTitle = json.takeIf {
            it.has("switchTitle")
        }?.optString("switchTitle")
        // With no context nothing is shown, hidden or reported.
        request.context?.let {
            if (open) {
                it.showVoiceInputBtn(switchTitle,deepSeekSwitchStatus, VoiceRecognizeCallback( listener))
            } else {
                it.hideVoiceInputBtn()
            }
        }
    }

    /**
     * Every event completes the stored listener; with a null listener, events are dropped.
     */
    class VoiceRecognizeCallback(
        private val listener: UriCallback?,
    ) : VoiceInputView {

        override fun onValueSelected(selectValue: Int) {
            listener?.onComplete(
                RouterResponse.success(
                    VoiceRecognizeBean(
                        deepSeekSwitchStatus = selectValue
                    )
                )
            )
        }

        /**
         * Sends the recognized text with the switch status, which may be null.
         */
        override fun onResult(result: VoiceInputResult) {
            listener?.onComplete(
                RouterResponse.success(
                    VoiceRecognizeBean(
                        result = result.text,
                        deepSeekSwitchStatus = result.isSelected
                    )
                )
            )
        }

        override fun hide() {
            listener?.onComplete(RouterResponse.closed())
        }

    }
}
