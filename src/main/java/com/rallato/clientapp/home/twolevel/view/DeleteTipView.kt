/*
 * Draws a fixed-height red panel with only its top corners rounded, an icon and a hint line.
 * activate() and deactivate() switch the hint text and swap the icon for an alternate drawable,
 * vibrating only on entering the active state; the flag turns repeated calls into no-ops. The
 * rounded outline is rebuilt in onMeasure and reused by every onDraw, so drawing depends on a
 * measure pass having set the current width.
 */
package com.rallato.clientapp.home.twolevel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.view.VibrationHelper

class DeleteTipView @JvmOverloads constructor(context: Context) : CustomView(context) {

    /**
     * Nullable: a missing resource means the icon is just skipped in onDraw rather than failing
     * construction.
     */
    private val deleteIcon: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.icon_dialog_delete)?.also {
            DrawableCompat.setTint(it, Color.WHITE)
        }
    /**
     * Loaded on the first draw while active and, unlike deleteIcon, not tinted.
     */
    private val deleteIconOpen: Drawable? by lazy { loadDeleteIconOpen(context) }
    private val iconSize = intDpToPx(36)
    private val iconTop = intDpToPx(23)
    private val textBaselineY = intDpToPx(70)
    private val clipPath = Path()
    private val clipRect = RectF()
    private val cornerRadius = intDpToFloatPx(24)
    private val textColor = Color.parseColor("#EF524D")
    private var hintText = "拖拽到此处删除应用"
    private var active = false

    private val textPaint = Paint().apply {
        isAntiAlias = true
        textSize = intDpToFloatPx(28)
        textAlign = Paint.Align.CENTER
    }

    private fun loadDeleteIconOpen(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.icon_delete_open)
    }

    fun activate() {
        if (!active) {
            active = true
            hintText = "松手即可删除"
            invalidate()
            VibrationHelper.vibrate(context)
        }
    }

    fun deactivate() {
        if (active) {
            active = false
            hintText = "拖拽到此处删除应用"
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 背景
        textPaint.color = textColor
        // 使用clipPath
        canvas.drawPath(clipPath, textPaint)
        // 绘制图标和文字
        val iconLeft = (measuredWidth - iconSize) / 2
        val icon = if (active) deleteIconOpen else deleteIcon
        icon?.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize)
        icon?.draw(canvas)
        textPaint.color = Color.WHITE
        canvas.drawText(
            hintText,
            measuredWidth / 2f,
            textBaselineY + Math.abs(textPaint.fontMetrics.let { it.ascent - it.descent }),
            textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is fixed at 158dp whatever heightMeasureSpec asks.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), intDpToPx(158))
        // 只设置上面的两个圆角
        clipPath.reset()
        clipRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners get 24dp and the bottom edge stays square.
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f,
                0f, 0f
            ),
            Path.Direction.CCW
        )
    }
}
