package com.rallato.recoder.view.control

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import listener.ControlViewListener

/**
 * The record button of [QzdControlView]: a tap starts a clip while recording is stopped and stops
 * it while recording runs.
 */
class CaptureLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var captureListener: ControlViewListener? = null
    private var recordStopped = true

    init {
        setOnClickListener {
            if (recordStopped) captureListener?.onStartRecordClick() else captureListener?.onStopRecordClick()
        }
    }

    fun setMCaptureListener(listener: ControlViewListener?) {
        captureListener = listener
    }

    /** The button shows selected while a clip is being recorded. */
    fun updateRecordState(isRecordStopped: Boolean) {
        recordStopped = isRecordStopped
        isSelected = !isRecordStopped
    }
}
