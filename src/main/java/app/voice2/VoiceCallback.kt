/*
 * Declares the events a voice recognition session reports to its listener.
 */
package app.voice2

interface VoiceCallback {
    fun onResult(text: String)
    fun onError(desc: String)
    fun onVolume(volume: Int, capacity: Int)
    fun onBeginOfSpeech()
    fun onEndOfSpeech()
}
