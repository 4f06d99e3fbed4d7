/*
 * Lays out an AnimItemView as a 70dp square at the top-left and draws a centred, shadowed caption
 * below it. The view is as wide as the icon and as tall as the icon plus a 12dp gap plus one line
 * of caption text. getAnimIconView hands the icon out so its animation can be driven from
 * elsewhere.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.video.R
import kotlin.math.roundToInt

class PortraitAnimItemView constructor(context: Context) : CustomLayout(context) {

    private val animIconView: AnimItemView
    var text: String = "收藏"
        set(value) {
            if (field == value) {
                return
            }
            field = value
            // Only a redraw is needed, since neither the width, taken from the icon, nor the
            // height, taken from the font metrics, depends on the text.
            invalidate()
        }
    private val textPaint: Paint
    private val fontMetrics: Paint.FontMetrics


    init {
        // ViewGroups skip onDraw by default; without this the caption would not be drawn.
        setWillNotDraw(false)
        animIconView = AnimItemView(context).apply {
            layoutParams = ViewGroup.LayoutParams(70.dpToPx(), 70.dpToPx())
            this@PortraitAnimItemView.addView(this)
        }
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textSize = 20.dpToFloatPx()
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
            setShadowLayer(
                4.dpToFloatPx(), 0F, 2.dpToFloatPx(), ContextCompat.getColor(
                    context, R.color.common_80000
                )
            )
        }
        // Read once; it stays valid because textSize never changes after init.
        fontMetrics = textPaint.fontMetrics
    }

    fun getAnimIconView() = animIconView

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        fontMetrics.let {
            canvas.drawText(
                text,
                measuredWidth.toFloat() / 2, measuredHeight - it.descent, textPaint
            )
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        var viewWidth = animIconView.measuredWidth
        var viewHeight = (animIconView.measuredHeight + 12.dpToPx()).toFloat()
        fontMetrics.let {
            viewHeight += it.descent - it.ascent
        }
        val intrinsicWidth = viewWidth
        val intrinsicHeight = viewHeight.roundToInt()
        setMeasuredDimension(intrinsicWidth.makeExactSpec(), intrinsicHeight.makeExactSpec())
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        animIconView.layoutWithDirection(0, 0)
    }



}
