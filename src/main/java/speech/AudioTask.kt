package speech

/**
 * One queued piece of audio for streamed recognition: the audio, who hears its result, and whether
 * it was already sent to the recognizer.
 */
class AudioTask(val audio: ByteArray?, val listener: Listener) {
    var isSent: Boolean = false

    interface Listener {
        fun onResult(text: String)
        fun onError()
        fun onNetworkError()
    }
}
