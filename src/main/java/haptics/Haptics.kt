package haptics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** One vibration of [millis] at [amplitude] (1-255); older systems vibrate at their default strength. */
@SuppressLint("MissingPermission")
fun vibrate(context: Context, millis: Long, amplitude: Int) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(millis, amplitude))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(millis)
    }
}
