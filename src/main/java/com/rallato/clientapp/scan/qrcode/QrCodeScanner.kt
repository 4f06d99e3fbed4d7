/*
 * Context helpers for the scanner: they launch QrCodeCaptureActivity with a ZxingConfig extra,
 * play the beep resource through AudioPlayer, and vibrate with the API suited to the running
 * Android version.
 */
package com.rallato.clientapp.scan.qrcode

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import audio.AudioPlayer
import com.rallato.clientapp.scan.bean.ZxingConfig
import com.rallato.clientapp.widget.R

/**
 * 播放蜂鸣声
 */
fun Context.playBeep() {
    AudioPlayer.getInstance().play(
        resources.openRawResourceFd(R.raw.beep),
        "beep"
    )
}

/**
 * 开启二维码扫描
 *
 * @param isPlayBeep 是否播放蜂鸣声
 * @param isShake 是否震动反馈
 */
fun Context.startScanner(
    isPlayBeep: Boolean,
    isShake: Boolean
) {
    startActivity(Intent(this, QrCodeCaptureActivity::class.java).apply {
        // ZxingConfig receives isShake first and isPlayBeep second, the reverse of this function's
        // parameter order; the activity then hands the whole extras bundle to CaptureFragment.
        putExtra("zxingConfig", ZxingConfig(isShake, isPlayBeep))
    })
}

/**
 * 震动反馈
 *
 * @param milliseconds 震动时长(毫秒)
 */
@SuppressLint("WrongConstant")
fun Context.vibrate(
    milliseconds: Long
) {
    // From API 31 the vibrator comes from VibratorManager. From API 26 a one-shot VibrationEffect
    // at default amplitude is used, and older versions call the deprecated duration overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
            .defaultVibrator
    } else {
        getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }.apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrate(milliseconds)
        }
    }
}
