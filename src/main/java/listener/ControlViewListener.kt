package listener

import com.aliyun.svideosdk.common.struct.recorder.FlashType

/** Taps on the recorder's control view: the title bar's buttons and the capture button. */
interface ControlViewListener {
    fun onFlashChanged(flashType: FlashType)

    fun onSwitchCamera()

    fun onCloseClicked()

    fun onStartRecordClick()

    fun onStopRecordClick()
}
