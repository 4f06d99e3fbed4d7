/*
 * Receives a voice session status through a router call and hands it to the voice input fragment.
 * When that fragment is not available, it stores the state on the activity's window instead.
 */
package com.rallato.clientapp.voice.input

import androidx.fragment.app.FragmentActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest
import com.rallato.clientapp.voice.R
import com.tencent.mars.xlog.Log
import org.json.JSONObject

/**
 * 语音会话状态
 */
class VoiceSessionStateService : JsApiService {

    override fun call(
        request: UriRequest,
        listener: UriCallback?,
    ) {
        Log.d("VoiceSessionStateService", "call state ")
        // A context that is not a FragmentActivity skips all handling.
        val ac = request.context as? FragmentActivity
        ac?.let {
            val paramStr = request.getString("paramStr") ?: ""
            Log.d("VoiceSessionStateService", "paramStr:$paramStr")
            val json = JSONObject(paramStr)
            val status = json.optInt("status")
            // The status is used as an ordinal: 0, also returned by optInt when the key is
            // missing, picks the first declared entry.
            val state = VoiceSessionState.entries[status]
            // If no fragment tagged "VoiceSendFragment" is a VoiceInputFragment, the state is
            // saved as a decorView tag under R.id.id_recognition_h5_state.
            it.supportFragmentManager.findFragmentByTag(
                "VoiceSendFragment"
            ).let { f ->
                (f as? VoiceInputFragment)
            }?.let { f ->
                f.setState(state)
            } ?: it.window.decorView.setTag(R.id.id_recognition_h5_state, state)
        }
    }

}
