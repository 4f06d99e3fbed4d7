package audio

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import java.io.FileInputStream

/**
 * The one sound player of the app: a voice message (SoundMsgHolder, its tag the message id) or the
 * scanner's beep. Playing something new stops what plays; the callback hears the tag of each sound
 * that ends, whether it finished or was stopped.
 */
class AudioPlayer private constructor() {

    /** Told when the sound with the given tag ends. */
    interface PlayCallback {
        fun onPlayFinished(tag: String?)
    }

    companion object {
        @Volatile
        private var instance: AudioPlayer? = null

        @JvmStatic
        fun getInstance(): AudioPlayer =
            instance ?: synchronized(this) { instance ?: AudioPlayer().also { instance = it } }
    }

    private var player: MediaPlayer? = null
    private var playingTag: String? = null
    private var callback: PlayCallback? = null

    fun setCallback(callback: PlayCallback?) {
        this.callback = callback
    }

    fun play(input: FileInputStream, tag: String) {
        start(tag) { it.setDataSource(input.fd) }
    }

    fun play(afd: AssetFileDescriptor, tag: String) {
        start(tag) { it.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length) }
    }

    fun stop() {
        val p = player ?: return
        player = null
        p.release()
        finished()
    }

    private fun start(tag: String, source: (MediaPlayer) -> Unit) {
        stop()
        val p = MediaPlayer()
        player = p
        playingTag = tag
        p.setOnCompletionListener {
            if (player === it) {
                player = null
                it.release()
                finished()
            }
        }
        source(p)
        p.prepare()
        p.start()
    }

    private fun finished() {
        val tag = playingTag
        playingTag = null
        callback?.onPlayFinished(tag)
    }
}
