package app.video3

import android.content.Context
import android.media.AudioManager

/**
 * The music stream's volume, which the landscape player changes with a vertical swipe, and the
 * audio focus it gives up when it leaves the window.
 */
class AudioFocusManager(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val minVolume: Int
        get() = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)

    val maxVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    val currentVolume: Int
        get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    fun setVolume(volume: Int) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(null)
    }
}
