/*
 * Samples the microphone at 16 kHz mono 16-bit on a background thread, turns each buffer's peak
 * amplitude into a 0-100 level and posts it to the main thread. start and release share the
 * running flag and the record field across both threads, and each listener is read only when its
 * posted callback runs.
 */
package speech

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import kotlin.math.abs
import kotlin.math.log10

/**
 * Listens to the microphone level while the voice search button is shown: each reading goes to the
 * level listener (level 0-100 and whether someone speaks), and the stop listener hears when
 * listening ends. Without the record permission nothing starts.
 */
class IndustryReportState(private val context: Context) {
    private var stopListener: (() -> Unit)? = null
    private var levelListener: ((Int, Boolean) -> Unit)? = null
    private var record: AudioRecord? = null
    /**
     * Volatile so that the false written by release reaches the reader thread and ends its loop.
     */
    @Volatile private var running = false
    private val main = Handler(Looper.getMainLooper())

    fun setStopListener(listener: () -> Unit) {
        stopListener = listener
    }

    fun setLevelListener(listener: (Int, Boolean) -> Unit) {
        levelListener = listener
    }

    @SuppressLint("MissingPermission")
    fun start() {
        if (running) return
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) return
        val size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // Zero or a negative error code means the format is unsupported, so nothing is opened.
        if (size <= 0) return
        val r = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        if (r.state != AudioRecord.STATE_INITIALIZED) {
            r.release()
            return
        }
        record = r
        running = true
        r.startRecording()
        Thread {
            val buffer = ShortArray(size)
            // A reader left over from an earlier start exits once release clears record, even if a
            // newer recorder has started.
            while (running && record === r) {
                val n = r.read(buffer, 0, buffer.size)
                if (n <= 0) continue
                // Starting at 1 keeps log10 off zero.
                var peak = 1
                for (i in 0 until n) peak = maxOf(peak, abs(buffer[i].toInt()))
                // Peak 100 gives 40 dB, then 44, which is above SPEAKING; peak 32767 gives about
                // 90.3 dB, coerced to 100.
                val level = (20 * log10(peak.toDouble()) / 90.0 * 100).toInt().coerceIn(0, 100)
                main.post { levelListener?.invoke(level, level > SPEAKING) }
            }
        }.start()
    }

    fun release() {
        // Without a prior start the stop listener is not called.
        if (!running) return
        running = false
        record?.run {
            stop()
            release()
        }
        record = null
        // Posted after any level updates already queued.
        main.post { stopListener?.invoke() }
    }

    private companion object {
        const val RATE = 16000
        const val SPEAKING = 40
    }
}
