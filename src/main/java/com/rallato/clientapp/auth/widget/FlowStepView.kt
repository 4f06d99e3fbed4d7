/*
 * Draws a horizontal step indicator: one circle per step, joined by lines, with each step's title
 * centered below its circle. setSteps stores the titles and requests a layout, and onMeasure
 * derives the slot width and the circles' y from the view size. onDraw paints every step, coloring
 * the steps up to curStep as active.
 */
package com.rallato.clientapp.auth.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.rallato.clientapp.common.widget.CustomView

class FlowStepView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomView(context, attr, def) {

    private val circleRadius = 10.intDpToFloatPx()
    private val textOffset = 10.intDpToPx()
    private val activeColor = Color.parseColor("#427AFF")
    private val inactiveTextColor = Color.parseColor("#222222")
    private val inactiveColor = Color.parseColor("#D8D8D8")

    private fun createTextPaint(): Paint =
        Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.LEFT
            textSize = 24.intDpToFloatPx()
            color = inactiveTextColor
        }.apply {
            // This assigns the view's textHeight field, not a Paint property, so textHeight is
            // only valid once the lazy textPaint has been created.
            val fontMetrics = fontMetrics
            // 文字高度：descent 与 ascent 之差
            textHeight = fontMetrics.descent - fontMetrics.ascent
        }


    private fun createBgPaint(): Paint =
        Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.FILL
            color = inactiveColor
            strokeWidth = 2.intDpToFloatPx()
        }


    private var stepWidth: Float = 0f
    private var centerY: Float = 0f
    private var curStep: Int = 0
    private var textHeight: Float = 0f
    private val textPaint: Paint by lazy {
        createTextPaint()
    }
    private val bgPaint: Paint by lazy {
        createBgPaint()
    }
    private val steps = mutableListOf<String>()

    /**
     * Both paints are shared across steps, so their colors are reset for every step.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        steps.forEachIndexed { index, text ->
            if (curStep >= index) {
                // 激活状态颜色
                bgPaint.color = activeColor
                textPaint.color = activeColor
            } else {
                // 未激活状态颜色
                bgPaint.color = inactiveColor
                textPaint.color = inactiveTextColor
            }
            // 当前步骤区域的起始横坐标
            val stepWidthWithMargin = stepWidth * 2f * index
            // 画圆
            canvas.drawCircle(
                stepWidthWithMargin + stepWidth,
                centerY,
                circleRadius,
                bgPaint
            )
            // 画线
            if (index != 0) {
                canvas.drawLine(
                    stepWidthWithMargin,
                    centerY,
                    (stepWidthWithMargin + stepWidth - circleRadius),
                    centerY,
                    bgPaint
                )
            }
            if (index != steps.size - 1) {
                // The current step's outgoing line is drawn inactive because the next step is not
                // reached. With curStep 1 of 3, step 1's incoming line is active and its outgoing
                // line is gray.
                if (curStep == index) {
                    bgPaint.color = inactiveColor
                }
                canvas.drawLine(
                    (stepWidthWithMargin + stepWidth + circleRadius),
                    centerY,
                    stepWidthWithMargin + stepWidth * 2,
                    centerY,
                    bgPaint
                )
            }
            // 画文字
            val textWidth = textPaint.measureText(text)
            // y is the text baseline, textHeight plus textOffset below the circles' center line.
            canvas.drawText(
                text,
                (stepWidthWithMargin + stepWidth - textWidth / 2),
                (centerY + textHeight + textOffset),
                textPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each step owns a slot 2 × stepWidth wide, with its circle at the middle. For example,
        // width 600 with 3 steps gives stepWidth 100 and circle centers at 100, 300 and 500. An
        // empty step list gives stepWidth 0.
        stepWidth = if (steps.isEmpty()) 0f else (measuredWidth / steps.size).toFloat() / 2
        // textPaint.let forces the lazy paint to be built, which sets textHeight before it is
        // read. Height 100, textHeight 30, textOffset 10 and radius 10 give (100 - 30 - 10 - 20) /
        // 2 = 20.
        centerY = (measuredHeight - textPaint.let { textHeight } - textOffset - 2 * circleRadius) / 2
    }

    /**
     * 设置当前所在步骤（从0开始）
     * @param step 步骤数
     */
    fun setCurStep(step: Int) {
        // There is no range check: a step at or past the last index marks all steps active, and a
        // negative one marks none.
        curStep = step
        invalidate()
    }

    /**
     * 设置每一步的标题文字
     * @param stepList 步骤标题集合
     */
    fun setSteps(stepList: List<String>) {
        steps.clear()
        steps.addAll(stepList)
        // Needed because stepWidth depends on the step count and is only recomputed in onMeasure.
        requestLayout()
    }
}
