/*
 * Draws text over a tinted rounded tag whose fill and outline both derive from the color given to
 * setColor. onMeasure records the measured size into bounds, and onDraw paints the fill, then the
 * stroke, then the text on top through super.onDraw.
 */
package com.rallato.clientapp.container.search.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.search.R

class LabelTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet,
    defStyleAttr: Int = 0
) :
        AppCompatTextView(context, attrs, defStyleAttr) {
    private val cornerRadius = context.resources.getDimension(R.dimen.common_6)
    private val strokeWidth = context.resources.getDimension(R.dimen.common_1)
    /**
     * Shared by the fill and stroke passes; only color and style change between them.
     */
    private val paint = Paint().also {
        it.isAntiAlias = true
        it.strokeWidth = strokeWidth
    }
    private val bounds = RectF()
    private val path = Path()
    /**
     * Both start at 0, which is fully transparent, so nothing shows behind the text until setColor
     * runs.
     */
    private var fillColor: Int = 0
    private var strokeColor: Int = 0

    init {
        includeFontPadding = false
    }


    private fun withAlpha(color: Int, alpha: Int): Int {
        // Keeps the RGB bits and replaces the top byte, e.g. 0xFF336699 with alpha 0x1A gives
        // 0x1A336699.
        return (color and 0x00FFFFFF) or (alpha shl 24)
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // Inset by strokeWidth on each side; the eight radii are x/y pairs for top-left,
        // top-right, bottom-right and bottom-left, so the bottom-left corner stays square.
        path.addRoundRect(
            bounds.left + strokeWidth,
            bounds.top + strokeWidth,
            bounds.right - strokeWidth,
            bounds.bottom - strokeWidth,
            floatArrayOf(
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, 0f, 0f
            ), Path.Direction.CCW
        )
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
        paint.color = strokeColor
        paint.style = Paint.Style.STROKE
        canvas.drawPath(path, paint)


        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // left and top stay 0, so the outline spans the whole view.
        bounds.right = measuredWidth.toFloat()
        bounds.bottom = measuredHeight.toFloat()
    }

    fun setColor(color: String) {
        val colorInt = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            // 颜色解析失败时使用默认颜色，保证不崩溃
            Color.parseColor("#FF6F6F")
        }
        setTextColor(colorInt)
        fillColor = withAlpha(colorInt, 0x1A)
        strokeColor = withAlpha(colorInt, 0xCC)
    }

}
