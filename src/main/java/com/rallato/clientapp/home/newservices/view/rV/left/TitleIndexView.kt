/*
 * Title row for a left-hand index list. The text is laid out in a StaticLayout inset by
 * horizontalPadding. When the view is selected, it paints a horizontal fading background and a
 * rounded bar at the left edge, and the text uses the selected colour. The layout is rebuilt in
 * onMeasure only when the width changes, or by refreshLayout, which must be called after changing
 * title, bold, textSize, normalColor or selection. The bar and the gradient are rebuilt only in
 * onSizeChanged.
 */
package com.rallato.clientapp.home.newservices.view.rV.left

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import androidx.core.graphics.withTranslation
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.tencent.mars.xlog.Log
import home.services.ui.commonDimen24C
import kotlin.math.max

class TitleIndexView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomView(context, attr, def) {

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.FILL
            // Placeholder size only; updateLayout always replaces it with the textSize property.
            textSize = intDpToFloatPx(28)
            isFakeBoldText = true
        }

    private val selectedColor = Color.parseColor("#3981F4")
    private val gradientStartColor = Color.parseColor("#FFE8EEF8")
    /**
     * Same colour as the start, with zero alpha, so the background fades out to the right.
     */
    private val gradientEndColor = Color.parseColor("#00E8EEF8")
    private var gradient: LinearGradient? = null

    private var layout: StaticLayout? = null
    private val indexPath = Path()
    private val indexPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = selectedColor
    }

    /**
     * 文字
     */
    var title: String = ""

    /**
     * 文字加粗
     */
    var bold: Boolean = true

    /**
     * 字号
     */
    var textSize: Float = intDpToFloatPx(28)

    /**
     * 默认颜色
     */
    var normalColor = Color.parseColor("#292A2D")

    /**
     * 选中指示器的垂直内边距
     */
    var selectedIndexPaddingVertical: Int = 0

    private val horizontalPadding = context.commonDimen24C

    override fun onDraw(canvas: Canvas) {
        // Selection also changes the text colour, but only once updateLayout runs again.
        if (isSelected) {
            // 绘制背景
            indexPaint.shader = gradient
            canvas.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), indexPaint)
            // The shader is cleared so the bar is filled with the plain selectedColor.
            indexPaint.shader = null
            canvas.drawPath(indexPath, indexPaint)
        }
        layout?.let {
            // The text is inset by horizontalPadding on both sides; paddingLeft and paddingRight
            // are not used.
            canvas.withTranslation(
                x = horizontalPadding.toFloat(),
                y = paddingTop.toFloat()
            ) {
                it.draw(this)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSize = getMeasureSize(widthMeasureSpec)
        // The layout is rebuilt only when the width offered by the spec differs from the last
        // measured width, which is 0 before the first measure.
        if (measureSize != measuredWidth) {
            updateLayout(measureSize)
        }
        // The height always wraps the text plus vertical padding, whatever heightMeasureSpec asks.
        val height = paddingTop + (layout?.height ?: 0) + paddingBottom
        Log.d("TitleIndexView", "onMeasure text:$title staticLayoutHeight:${layout?.height} paddingTop:$paddingTop")
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateIndexShape()
    }

    private fun updateLayout(width: Int = measuredWidth) {
        // A width of 300 with a padding of 24 leaves 252 for the text; a negative result is
        // clamped to 0.
        val width = max(0, width - horizontalPadding * 2)
        textPaint.color = if (isSelected) selectedColor else normalColor
        textPaint.isFakeBoldText = bold
        textPaint.textSize = textSize
        layout = StaticLayout.Builder
            .obtain(title, 0, title.length, textPaint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(bold)
            .build()
    }

    private fun updateIndexShape() {
        indexPath.reset()
        // With a height of 80 and a vertical padding of 10, the bar runs from y 10 to 70 and is
        // 6dp wide; only its right-hand corners are rounded.
        val width = intDpToFloatPx(6)
        val radius = intDpToFloatPx(4)
        indexPath.addRoundRect(
            0f,
            selectedIndexPaddingVertical.toFloat(),
            width,
            measuredHeight - selectedIndexPaddingVertical.toFloat(),
            floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f),
            Path.Direction.CW
        )
        // Spans the measured width, so the fade ends at the right edge.
        gradient = LinearGradient(
            0f, 0f,
            measuredWidth.toFloat(), 0f, intArrayOf(gradientStartColor, gradientEndColor), null,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Rebuilds the text at the current measured width, then requests a layout so the height can
     * follow the new text.
     */
    fun refreshLayout() {
        updateLayout()
        requestLayout()
    }
}
