/*
 * Builds a centred vertical pair of text views, a bold number above a smaller grey caption. The
 * number is filled in later through setNumber.
 */
package com.rallato.clientapp.home.map.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.city2.formatWithCommas

/**
 * One figure of the region map card (for example the number of existing companies): the number,
 * with thousands separators, above its label.
 */
class ShuffleTextView(context: Context, label: String) : LinearLayout(context) {

    /**
     * Shows "--" until setNumber is first called, so the card has a placeholder before any figure
     * arrives.
     */
    val numberTv = AppCompatTextView(context).apply {
        text = "--"
        setTextColor(Color.parseColor("#292A2D"))
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
    }

    val labelTv = AppCompatTextView(context).apply {
        text = label
        setTextColor(Color.parseColor("#8C939D"))
        textSize = 12f
        gravity = Gravity.CENTER
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(numberTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(labelTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Replaces the placeholder with the number as formatted by formatWithCommas. The caption set
     * in the constructor is left as it is.
     */
    fun setNumber(number: Long) {
        numberTv.text = formatWithCommas(number)
    }
}
