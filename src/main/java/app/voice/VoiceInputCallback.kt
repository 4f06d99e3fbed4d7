package app.voice

/**
 * onStart has an empty default, so implementers may skip it; the other callbacks are required.
 */
interface VoiceInputCallback {

    fun onStart() {

    }

    fun onStop()

    fun onFinish(isCancel: Boolean)

    fun onReset()

}
