/*
 * Listener for recognition events: speech start and end, volume with its scale, recognized text,
 * and errors.
 */
package callback

/**
 * 语音识别回调接口
 */
interface RecognizerCallback {

    fun onVolumeChanged(volume: Int, capacity: Int)

    fun onEndOfSpeech()

    fun onResult(text: String)

    fun onBeginOfSpeech()

    fun onError(desc: String)
}
