/*
 * Thin facade that hands a context to the shared recognizer singleton and forwards prepare, start
 * and release.
 */
package app.voice2

import android.content.Context

class VoiceInput(any: Any) {
    /**
     * The argument is cast to Context, so any other type throws ClassCastException at
     * construction.
     */
    private val manager = XunfeiRecognizer.getOrCreate(any as Context)
    fun release() = manager.release()
    fun prepare() = manager.createRecognizer()
    fun startRecognition(callback: VoiceCallback) = manager.startListening(callback)
}
