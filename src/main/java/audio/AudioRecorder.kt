package audio

import android.content.Context
import android.media.MediaRecorder
import app.audio.RecordControl
import recorder.RecordFile
import java.io.File

/**
 * The one voice recorder of the app (a web page records through QZDAPP_startRecord): records AAC
 * from the microphone into the cache folder. The stop listener is told once when a recording
 * ends, whoever stops it.
 */
class AudioRecorder private constructor() : RecordFile {

    companion object {
        const val STATE_IDLE = 0

        /** Recording is running. */
        const val STATE_RECORDING = 1000

        @Volatile
        private var instance: AudioRecorder? = null

        @JvmStatic
        fun getInstance(): AudioRecorder =
            instance ?: synchronized(this) { instance ?: AudioRecorder().also { instance = it } }

        /** Stops any recording and drops the recorder; the next getInstance starts afresh. */
        @JvmStatic
        fun release() {
            instance?.stop()
            instance = null
        }
    }

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L
    private var endTime = 0L
    private var state = STATE_IDLE
    private var onStopListener: RecordControl? = null

    fun getState(): Int = state

    fun isRecording(): Boolean = state == STATE_RECORDING

    fun setOnStopListener(listener: RecordControl?) {
        onStopListener = listener
    }

    /** Starts recording unless one is running; the state stays idle when the microphone fails. */
    fun startRecord(context: Context) {
        if (isRecording()) return
        val target = File(context.cacheDir, "web_record_${System.currentTimeMillis()}.aac")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(target.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            return
        }
        recorder = mediaRecorder
        file = target
        startTime = System.currentTimeMillis()
        endTime = startTime
        state = STATE_RECORDING
    }

    /** Ends the recording and tells the stop listener; nothing happens when none is running. */
    fun stopRecord() {
        if (!isRecording()) return
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            // A recording stopped right after its start holds no data; the file is then empty.
        }
        recorder?.release()
        recorder = null
        endTime = System.currentTimeMillis()
        state = STATE_IDLE
        val listener = onStopListener
        onStopListener = null
        listener?.stopRecord()
    }

    fun stop() = stopRecord()

    override fun filePath(): String = file?.absolutePath ?: ""

    override fun duration(): Long = (endTime - startTime) / 1000

    override fun fileLength(): Long = file?.takeIf { it.exists() }?.length() ?: 0L
}
