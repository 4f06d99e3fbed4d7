/*
 * Shows an image whose width is derived from its measured height at a fixed ratio.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class EightPlusImageView : AppCompatImageView {

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * 宽度与高度之比
     */
    private val ratio = 0.84102565F

    /**
     * Ignores the width spec and skips super.onMeasure, so a 100 px height always gives an 84 px
     * width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension((ratio * heightSize).toInt(), heightSize)
    }
}
