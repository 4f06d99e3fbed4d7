package webbridge

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import audio.AudioRecorder
import com.rallato.client.webview.OptimizeBaseJavascriptInterfaceObj

/**
 * Watches the phone while a web page records: a call ringing or taken ends the recording, which
 * then reaches the page through the recorder's stop listener.
 */
class RecordPhoneStateListener(private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>) : PhoneStateListener() {
    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        if (state != TelephonyManager.CALL_STATE_IDLE && AudioRecorder.getInstance().isRecording()) {
            owner.onRecordInterrupted()
            AudioRecorder.getInstance().stopRecord()
        }
    }
}
