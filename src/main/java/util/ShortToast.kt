package util

import android.content.Context
import app.ui3.ToastUtils

/** A short toast of [msg]; empty or null text shows nothing (ToastUtils skips it). */
fun Context?.shortToastIfNotEmpty(msg: String?) = ToastUtils.showToast(this, msg)
