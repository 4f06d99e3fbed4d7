/*
 * Holds chip colours and a single RectF behind top-level getters; every caller receives the same
 * RectF instance, so each use overwrites its contents.
 */
package com.rallato.clientapp.container.global.home.view

import android.graphics.Color
import android.graphics.RectF

private val backgroundColor = Color.parseColor("#269FACC3")
private val tempRect = RectF()


// 文字颜色
private val textColor = Color.parseColor("#7185A5")

fun getBackgroundColor(): Int {
    return backgroundColor
}

fun getTempRect(): RectF {
    return tempRect
}

fun getTextColor(): Int {
    return textColor
}
