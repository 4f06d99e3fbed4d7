package app.voice

/**
 * onStart and onReset have empty defaults, so implementers may skip them; the other callbacks are
 * required.
 */
interface VoiceInputCallback {

    fun onStart() {

    }

    fun onStop()

    fun onFinish(isCancel: Boolean)

    fun onReset() {

    }

}
