package com.rallato.recoder.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import androidx.core.util.Consumer
import app.media.picker.MediaType
import app.video5.VideoConfig
import com.aliyun.svideosdk.common.struct.recorder.CameraType
import com.aliyun.svideosdk.common.struct.recorder.FlashType
import com.rallato.recoder.bean.LocalMediaInfo
import com.rallato.recoder.view.control.QzdControlView
import listener.ControlViewListener
import record.ClipStatus
import recorder.PlaceholderRecorder
import recorder.Recorder

/**
 * STAND-IN for the recording view of the Aliyun short-video SDK, whose native camera core does not
 * load here. It records through the project's [PlaceholderRecorder], which records nothing: a clip
 * "recorded" between the two taps of the capture button is only an output path under
 * [VideoConfig.outputDir] (no file is written), handed to [mCompleteListener] as a video.
 */
class QzdVideoRecordView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ControlViewListener {

    private val recorder: Recorder = PlaceholderRecorder(context)
    private val controlView = QzdControlView(context)
    private var outputPath = ""
    private var startedAt = 0L

    /** The camera preview; the editor page opens over it. */
    val mRecorderSurfaceView = SurfaceView(context)

    var mBackClickListener: Runnable? = null

    /** Told the finished clip. */
    var mCompleteListener: Consumer<LocalMediaInfo>? = null

    init {
        addView(mRecorderSurfaceView)
        addView(controlView)
        controlView.mControlViewListener = this
    }

    /** Starts the camera preview; the capture button then records. */
    fun beginRecording() {
        recorder.setPreviewViews(mRecorderSurfaceView, null)
        recorder.startPreview()
    }

    fun setRecordMute(mute: Boolean) {
        recorder.setMute(mute)
    }

    fun resume() {
        recorder.startPreview()
    }

    fun pause() {
        recorder.stopPreview()
    }

    fun stop() {
        recorder.stopRecording()
    }

    /** Drops the recorded clip; the screen can record again. */
    fun release() {
        outputPath = ""
        controlView.recordState = ClipStatus.STOP
    }

    fun destroy() {
        recorder.release()
    }

    override fun onFlashChanged(flashType: FlashType) {
        recorder.setLight(flashType)
    }

    override fun onSwitchCamera() {
        controlView.mCameraType = if (controlView.mCameraType == CameraType.BACK) CameraType.FRONT else CameraType.BACK
        recorder.setCamera(controlView.mCameraType)
    }

    override fun onCloseClicked() {
        mBackClickListener?.run()
    }

    override fun onStartRecordClick() {
        outputPath = VideoConfig.outputDir + System.currentTimeMillis() + ".mp4"
        recorder.setOutputPath(outputPath)
        recorder.startRecording()
        startedAt = SystemClock.elapsedRealtime()
        controlView.recordState = ClipStatus.RECORDING
    }

    override fun onStopRecordClick() {
        recorder.stopRecording()
        recorder.finishRecording()
        controlView.recordState = ClipStatus.COMPLETE
        val mediaInfo = LocalMediaInfo()
        mediaInfo.filePath = outputPath
        mediaInfo.mimeType = "video/mp4"
        mediaInfo.type = MediaType.VIDEO.value
        mediaInfo.width = recorder.videoWidth
        mediaInfo.height = recorder.videoHeight
        mediaInfo.duration = SystemClock.elapsedRealtime() - startedAt
        mCompleteListener?.accept(mediaInfo)
    }
}
