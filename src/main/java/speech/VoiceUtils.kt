package speech

/** Where the shared voice screens run; this build is the Android one. */
object VoiceUtils {
    fun platform(): String = "android"
}
