/*
 * Image view whose height always follows its width: height is width times 0.2228, rounded, so a
 * 1000px width measures 223px tall; the height spec is ignored.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

import com.rallato.clientapp.common.getMeasureSize

import kotlin.math.roundToInt

class AdvImageView(context: Context) : AppCompatImageView(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSize = getMeasureSize(widthMeasureSpec)
        setMeasuredDimension(measureSize, (measureSize * 0.2228f).roundToInt())
    }
}
