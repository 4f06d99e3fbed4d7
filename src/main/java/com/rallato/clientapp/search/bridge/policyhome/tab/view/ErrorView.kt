package com.rallato.clientapp.search.bridge.policyhome.tab.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The feed's error row: shows the failure message; the holder makes the whole row the retry tap.
 */
class ErrorView(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#A8B0BC"))
        val padding = (48 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
    }

    fun showMessage(message: String) {
        text = message
    }
}
