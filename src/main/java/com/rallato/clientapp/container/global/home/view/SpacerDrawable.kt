/*
 * Draws nothing and only takes up space: its bounds are common_12 wide and 10 px high.
 */
package com.rallato.clientapp.container.global.home.view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.rallato.clientapp.search.R

class SpacerDrawable(private val view: TextView) : Drawable() {
    init {
        setBounds(0, 0, view.resources.getDimensionPixelOffset(R.dimen.common_12), 10)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {

    }
}
