/*
 * Draws a round outlined button with a bitmap icon centred inside it. Setting resId loads the
 * bitmap and asks for a redraw, and setStroke changes the ring's paint. onDraw paints the ring
 * first and then stretches the whole bitmap into a fixed box at the view's centre. One paint
 * serves both the ring and the bitmap, and the two reusable rectangles are overwritten on every
 * draw.
 */
package com.rallato.newlogin.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.rallato.clientapp.common.loadBitmap
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.newlogin.R

class OtherLoginItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0
) : CustomView(context, attrs, def) {

    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = intDpToFloatPx(1)
        style = Paint.Style.STROKE
        color = Color.parseColor("#E2E2E2")
    }

    @DrawableRes
    var resId: Int = -1
        set(resId) {
            // An equal id returns early, so assigning the same drawable again does not reload the
            // bitmap; the initial -1 makes sure the first real id always loads.
            if (field == resId) return
            field = resId
            // Setting a new id reloads the bitmap and requests a redraw so the new icon shows.
            innerBitmap = loadBitmap(context, resId)
            invalidate()
        }

    /**
     * The icon box is fixed at 51 by 41 dp, and the bitmap is scaled to it whatever its own aspect
     * ratio.
     */
    private var innerIconWidth: Int = intDpToPx(51)
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    private var innerIconHeight: Int = intDpToPx(41)
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    private var innerBitmap: Bitmap? = null

    // 图标在中心显示部分可复用， 避免重复创建
    private val srcRect = Rect()
    private val dstRectF = RectF()

    init {
        // This must stay below innerBitmap's declaration: Kotlin runs initializers in order, so a
        // later `= null` would throw away the bitmap loaded here.
        resId = R.drawable.ic_wechat_green
    }

    fun setStroke(strokeWidth: Int, strokeColor: Int) {
        strokePaint.strokeWidth = strokeWidth.toFloat()
        strokePaint.color = strokeColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val viewWidth = measuredWidth.toFloat()
        val viewHeight = measuredHeight.toFloat()

        // A stroke is centred on its path, so subtracting its width keeps the ring inside the
        // view; for example, an 88 px width with a 1 px stroke gives radius 43.5, and the outer
        // edge lands at 44. Only the width is used, so the circle follows the width even in a
        // non-square view.
        canvas.drawCircle(
            viewWidth / 2,
            viewHeight / 2,
            (viewWidth - strokePaint.strokeWidth) / 2,
            strokePaint
        )

        // The labelled run lets a missing bitmap skip only the icon, and the ring is still drawn.
        placeHolder@ run {
            val bitmap = innerBitmap ?: return@run

            // The left and top edges stay 0, so the source is always the whole bitmap.
            srcRect.right = bitmap.width
            srcRect.bottom = bitmap.height

            // Centres the box; for example, an 88 px view with a 51 px icon width gives a left
            // edge of 18.5.
            val dstLeft = (viewWidth - innerIconWidth) / 2
            val dstTop = (viewHeight - innerIconHeight) / 2

            dstRectF.left = dstLeft
            dstRectF.right = dstLeft + innerIconWidth
            dstRectF.top = dstTop
            dstRectF.bottom = dstTop + innerIconHeight

            canvas.drawBitmap(bitmap, srcRect, dstRectF, strokePaint)
        }
    }
}
