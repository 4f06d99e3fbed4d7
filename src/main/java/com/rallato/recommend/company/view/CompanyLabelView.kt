/*
 * Draws one company label in one of two forms chosen by setLabel: centred text on a rounded
 * coloured rect, or a bitmap drawable scaled to a fixed height. setLabel first clears any previous
 * image. When the data has textUiBean, it stores the text and colours and sizes the rect.
 * Otherwise it loads the drawable from data.resId and sets its bounds, then requests a layout.
 * onMeasure sizes the view to the drawable's bounds when one is set, and to the rect otherwise.
 * One Paint draws both the rect and the text, so its colour is set again before each draw.
 */
package com.rallato.recommend.company.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import app.company.CompanyLabelUi
import com.rallato.clientapp.common.widget.CustomView
import gq.ceilToInt
import kotlin.math.ceil

class CompanyLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomView(context, attrs, defStyleAttr) {

    private val height = intDpToPx(38)
    private val topOffset = dpToPx(0.6)

    private var background: Drawable? = null
    private var text = ""
    private var textColor = 0
    private val horizontalPadding = intDpToFloatPx(8)
    private val verticalPadding = intDpToFloatPx(3)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFakeBoldText = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        textSize = intDpToFloatPx(20)
    }
    private val top = intDpToPx(6)
    private val labelHeight = intDpToPx(33)
    /**
     * ascent is negative, so the baseline lands one ascent height below the rect top plus the
     * vertical padding.
     */
    private val textBaseline = top + verticalPadding - textPaint.fontMetrics.ascent
    private var backgroundColor = 0
    private val cornerRadius = intDpToFloatPx(8)
    /**
     * Only right changes per label; left, top (6dp) and bottom (6dp + 33dp) are fixed here.
     */
    private val rect = RectF().apply {
        left = 0f
        this.top = this@CompanyLabelView.top.toFloat()
        bottom = this.top + labelHeight
    }

    // An image label is drawn as is; otherwise a rounded rect with centred text
    override fun onDraw(canvas: Canvas) {
        background?.draw(canvas) ?: run {
            textPaint.color = backgroundColor
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, textPaint)
            val centerX = measuredWidth.toFloat() / 2
            textPaint.color = textColor
            canvas.drawText(text, centerX, textBaseline, textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        background?.let {
            // Height uses bounds.bottom rather than the bounds height, so the topOffset gap above
            // the image is counted.
            setMeasuredDimension(it.bounds.width(), it.bounds.bottom)
        } ?: setMeasuredDimension(rect.width().toInt(), rect.bottom.toInt())
    }

    fun setLabel(data: CompanyLabelUi) {
        background = null
        data.textUiBean?.let {
            text = it.labelName
            textColor = it.textColor
            backgroundColor = it.bgColor
            // Example: text measuring 100px gives ceil(100 + 2 * horizontalPadding), which becomes
            // the rect's right edge.
            val width = ceil(textPaint.measureText(text) + horizontalPadding * 2).toInt()
            rect.right = width.toFloat()
        } ?: run {
            // A drawable that is not a BitmapDrawable leaves background null, so onDraw falls back
            // to the rect-and-text branch.
            background = (ContextCompat.getDrawable(context, data.resId) as? BitmapDrawable)?.apply {
                // Keeps the bitmap's aspect ratio at the view height; a 200x100 bitmap gives scale
                // 2, so the width is ceil(height * 2).
                val scale = bitmap.width.toFloat() / bitmap.height
                val width = ceilToInt(height * scale)
                // Shifted down by topOffset, so the image spans topOffset to height + topOffset.
                setBounds(0, topOffset, width, height + topOffset)
            }
        }
        requestLayout()
    }

}
