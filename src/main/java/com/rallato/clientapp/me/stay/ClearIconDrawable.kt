/*
 * Draws a clear-text icon bitmap scaled into a square whose side comes from a dimension resource,
 * shifted right by a left padding. The drawable's own bounds are wider than the icon by that
 * padding. All geometry is fixed in the constructor. Drawing copies the whole bitmap into the
 * padded square. Alpha and color filter calls have no effect.
 */
package com.rallato.clientapp.me.stay

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.rallato.clientapp.commonres.R

/**
 * 清除按钮 Drawable
 */
class ClearIconDrawable(private val context: Context) : Drawable() {

    private val leftPadding: Int
    private val paint: Paint
    private val icon: Bitmap
    private val rectMargin: Rect
    private val rectBounds: Rect

    init {
        val resources: Resources = context.resources
        leftPadding = resources.getDimensionPixelSize(R.dimen.common_12)
        paint = Paint().apply {
            isAntiAlias = true
        }

        icon = BitmapFactory.decodeResource(
            resources,
            R.mipmap.common_icon_text_clear
        )
        // The source rectangle covers the whole bitmap, so the icon is scaled to fit the
        // destination instead of being cropped.
        rectMargin = Rect()
        rectBounds = Rect()
        rectMargin.left = 0
        rectMargin.top = 0
        rectMargin.right = icon.width
        rectMargin.bottom = icon.height
        val iconSize = resources.getDimensionPixelOffset(R.dimen.common_32)
        // The bounds are the padding plus the square. For example, an icon size of 96 and a
        // padding of 36 give bounds of 132 by 96, and the icon is drawn from x 36 to 132.
        setBounds(0, 0, iconSize + leftPadding, iconSize)
        rectBounds.left = leftPadding
        rectBounds.top = 0
        rectBounds.right = leftPadding + iconSize
        rectBounds.bottom = iconSize

    }

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(icon, rectMargin, rectBounds, paint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }
}
