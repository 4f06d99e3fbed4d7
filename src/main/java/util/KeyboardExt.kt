package util

import android.app.Activity
import android.view.View
import app.util4.KeyboardUtils

// The keyboard helpers of app.util4.KeyboardUtils as the extensions the search pages call.

fun Activity.hideKeyboard() = KeyboardUtils.hideKeyboard(this)

fun View.hideKeyboardFromView() = KeyboardUtils.hideKeyboardFromView(this)

fun View.showKeyboard() = KeyboardUtils.showKeyboard(this)

/** The number this text holds, or 0 when it is null or not a number. */
fun String?.toSafeInt(): Int = this?.trim()?.toIntOrNull() ?: 0
