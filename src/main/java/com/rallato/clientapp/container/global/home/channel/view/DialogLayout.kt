/*
 * Abstract full-screen dialog base: content fills the top 80% of the height on a white background,
 * and a dimmed mask covers the rest. updateContentRect sets that split and then calls
 * measureContent, which subclasses override. handleTouch lets subclasses see every touch before
 * the outside-tap check. A press and release both outside contentRect, in the dimmed part, calls
 * onDismissRegionListener.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent

import com.rallato.clientapp.common.getMeasureSize

@SuppressLint("ClickableViewAccessibility")
abstract class DialogLayout(context: Context) : StateLayout(context) {

    private val maskRatio = 0.8f
    /**
     * The setter keeps contentRect.bottom equal to the split line.
     */
    protected var maskMarginTop = 0
    set(value) {
        field = value
        contentRect.bottom = value
    }

    protected val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    var onDismissRegionListener: (() -> Unit)? = null
    private var pressedOutside = false

    init {
        setWillNotDraw(false)
        isClickable = true
        @SuppressLint("ClickableViewAccessibility")
        setOnTouchListener { _, event ->
            handleTouch(event)
            // Runs after handleTouch for every event; the listener always returns true, so touches
            // reaching this view are consumed here.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressedOutside = !contentRect.contains(event.x.toInt(), event.y.toInt())
                }

                MotionEvent.ACTION_UP -> {
                    // 在范围外按下 不在范围内抬起 才在范围外点击了一次
                    if (pressedOutside && !contentRect.contains(event.x.toInt(), event.y.toInt())) {
                        onDismissRegionListener?.invoke()
                    }
                    pressedOutside = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    pressedOutside = false
                }
            }

            true
        }
    }

    override fun onDraw(canvas: Canvas) {
        //绘制空白处
        paint.color = Color.WHITE
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), maskMarginTop.toFloat(), paint)
        paint.color = 0x99000000.toInt()
        canvas.drawRect(0f, maskMarginTop.toFloat(), measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        // Leaves the shared paint in this color when the base onDraw runs.
        paint.color = 0xffF9F9FA.toInt()
        super.onDraw(canvas)
    }

    override fun updateContentRect(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The split line is 80% of the height, truncated, e.g. 2000px gives 1600, so contentRect
        // spans 0..width by 0..1600.
        maskMarginTop = (getMeasureSize(heightMeasureSpec) * maskRatio).toInt()
        contentRect.apply {
            left = 0
            top = 0
            right = getMeasureSize(widthMeasureSpec)
            bottom = maskMarginTop
        }

        measureContent(widthMeasureSpec, heightMeasureSpec)
    }

    protected open fun handleTouch(event: MotionEvent) {

    }

    protected open fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int) {

    }
}
