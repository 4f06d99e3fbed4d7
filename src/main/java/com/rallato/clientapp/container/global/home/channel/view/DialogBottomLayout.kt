/*
 * Bottom-sheet container: the whole view is dimmed, and a white panel with rounded top corners
 * fills the lower 70% of the height. A top strip of the panel holds a centered title and a close
 * button. updateContentRect sizes the panel and measures both header views, and layoutContent then
 * places them. contentRect2 covers the whole panel and contentRect only the area below the header.
 * A touch that starts and ends outside the panel, or a tap on the close button, calls
 * onDismissRegionListener.
 */
package com.rallato.clientapp.container.global.home.channel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

import kotlin.math.roundToInt

/**
 * 底部弹出的布局：半透明遮罩，内容区带标题栏和关闭按钮
 */
@SuppressLint("ClickableViewAccessibility")
open class DialogBottomLayout(context: Context) : StateLayout(context) {

    /**
     * Set on ACTION_DOWN outside the panel, cleared on every UP or CANCEL.
     */
    private var pressedOutside = false
    var onDismissRegionListener: (() -> Unit)? = null
    protected val titleBarHeight = dpToPx(112)
    /**
     * Created and added as a child during construction, before the close button; shows placeholder
     * text until title is set.
     */
    private val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        layoutParams = generateDefaultLayoutParams()
        setTextColor(0xff292A2D.toInt())
        setTextSizePx(dpToPxFloat(32))
        text = "标题"
        setBoldText()
        addView(this)
    }

    private val closeButton: AppCompatImageView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            dpToPx(28),
            dpToPx(28)
        )
        scaleType = ImageView.ScaleType.FIT_XY
        background = ContextCompat.getDrawable(context, R.drawable.ic_short_video_dialog_close)
        addView(this)
        setOnClickListener {
            onDismissRegionListener?.invoke()
        }
    }
    protected val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    /**
     * Whole panel including the header strip; contentRect itself starts below the header.
     */
    private val contentRect2 = RectF()
    private val maskDrawable: GradientDrawable = solidCornersRect(
        Color.WHITE,
        dpToPxFloat(20),
        dpToPxFloat(20),
        0f,
        0f
    )

    init {
        setWillNotDraw(false)
        isClickable = true
        // Returning true for every event consumes touches that reach this view, so dismissal is
        // decided only here.
        @SuppressLint("ClickableViewAccessibility")
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressedOutside = !contentRect2.contains(event.x, event.y)
                }

                MotionEvent.ACTION_UP -> {
                    // 在范围外按下 不在范围内抬起 才在范围外点击了一次
                    if (pressedOutside && !contentRect2.contains(event.x, event.y)) {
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

    var title: String? = null
        set(value) {
            field = value
            titleView.text = value
        }

    override fun onDraw(canvas: Canvas) {
        paint.color = 0x99000000.toInt()
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        // The rounded white panel spans contentRect2 vertically, covering the dim layer there.
        maskDrawable.setBounds(0, contentRect2.top.toInt(), measuredWidth, contentRect2.bottom.toInt())
        maskDrawable.draw(canvas)
        paint.color = 0xffEFF2F6.toInt()
        canvas.drawRect(0f, contentRect.top.toFloat(), measuredWidth.toFloat(), contentRect.top - dpToPxFloat(1), paint)
        super.onDraw(canvas)
    }

    override fun updateContentRect(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.updateContentRect(widthMeasureSpec, heightMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)
        // Panel height is 70% of the view, e.g. 2000px gives 1400px, so contentRect2 runs from 600
        // to 2000 and contentRect starts at 600 plus the 112dp header.
        val maskHeight = (height * 0.7f).roundToInt()
        val width = getMeasureSize(widthMeasureSpec)
        contentRect.apply {
            left = 0
            right = width
            top = height - maskHeight
            bottom = height
            // contentRect2 is copied before top moves down; copying later would lose the header
            // strip.
            contentRect2.set(this)
            top += titleBarHeight
        }
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        measureChild(closeButton, widthMeasureSpec, heightMeasureSpec)
    }

    override fun layoutContent(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val top = contentRect2.top.toInt()
        layoutCenterHorizontal(titleView, top + (titleBarHeight - titleView.measuredHeight) / 2)
        // The close button ends 32dp from the right of contentRect and is centered vertically in
        // the header, like the title.
        closeButton.layoutWithDirection(
            contentRect.width() - dpToPx(32) - closeButton.measuredWidth,
            top + (titleBarHeight - closeButton.measuredHeight) / 2
        )
    }
}
