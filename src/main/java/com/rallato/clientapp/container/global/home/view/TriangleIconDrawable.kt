/*
 * Draws a triangle icon size by size, shifted up by half the canvas height and down by half the
 * icon size plus offsetY; if the icon drawable cannot be loaded, nothing is drawn.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.rallato.clientapp.search.R

class TriangleIconDrawable(private val context: Context) : Drawable() {

    private val size = context.resources.getDimensionPixelSize(R.dimen.common_20)
    private val offsetY = context.resources.getDimension(R.dimen.common_8)
    private val triangle: Drawable? = ContextCompat.getDrawable(
        context, R.drawable.icon_box_global_triangle
    )?.apply {
        setBounds(0, 0, size, size)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        // The two halves use integer division before offsetY is added: a canvas 40 high, size 20
        // and offsetY 8 give -20 + 10 + 8 = -2.
        canvas.translate(0f, -(canvas.height / 2) + size / 2 + offsetY)
        triangle?.draw(canvas)
        canvas.restore()
    }

    init {
        setBounds(0, 0, size, size)
    }
}
