/*
 * Draws a full-width, fixed-height rounded panel with a dashed border, a centred icon tinted white
 * and a hint line. activate() and deactivate() switch between an idle look and a highlighted one
 * with a darker background and different text. Only the switch into the highlighted look vibrates.
 * The highlight flag turns repeated calls into no-ops, so a stream of calls redraws and vibrates
 * once per change. Drawing reuses one paint for the background fill and then for the text, so its
 * colour is set before each use.
 */
package com.rallato.clientapp.home.twolevel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomView
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.view.VibrationHelper

class AddTipView @JvmOverloads constructor(context: Context) : CustomView(context) {
    /**
     * The !! makes construction throw if the drawable can't be loaded; the tint is applied once
     * here, so every draw is white.
     */
    private val addIcon = ContextCompat.getDrawable(
        context,
        R.drawable.two_level_add
    )!!.also { DrawableCompat.setTint(it, Color.WHITE) }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        textSize = intDpToFloatPx(28)
        textAlign = Paint.Align.CENTER
    }
    private val tipHeight = intDpToPx(384)
    private var highlight = false
    private val borderPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = intDpToFloatPx(2)
        color = Color.parseColor("#33FFFFFF")
        style = Paint.Style.STROKE
        // Dashes are 16dp drawn and 16dp skipped, starting at phase 0, around the whole rounded
        // outline.
        pathEffect = DashPathEffect(floatArrayOf(intDpToFloatPx(16), intDpToFloatPx(16)), 0f)
    }
    private var backgroundColor = Color.parseColor("#99161619")
    private var tipText = "拖拽到此处添加为我的应用"

    fun activate() {
        if (!highlight) {
            highlight = true
            backgroundColor = Color.parseColor("#CC161619")
            tipText = "松手即可添加"
            invalidate()
            VibrationHelper.vibrate(context)
        }
    }

    fun deactivate() {
        if (highlight) {
            highlight = false
            backgroundColor = Color.parseColor("#99161619")
            tipText = "拖拽到此处添加为我的应用"
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 背景
        textPaint.color = backgroundColor
        // 直接绘制cornerRadius=20
        canvas.drawRoundRect(
            0f,
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            intDpToFloatPx(20),
            intDpToFloatPx(20),
            textPaint
        )
        // 边框
        canvas.drawRoundRect(
            0f,
            0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            intDpToFloatPx(20),
            intDpToFloatPx(20),
            borderPaint
        )
        // 绘制加图标和文字
        textPaint.color = Color.WHITE
        val iconSize = intDpToPx(48)
        val iconLeft = (measuredWidth - iconSize) / 2
        val iconTop = intDpToPx(132)
        addIcon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize)
        addIcon.draw(canvas)
        // The baseline sits 212dp down plus the font's ascent-to-descent height: ascent is
        // negative and descent positive, so the absolute difference is that height, which puts the
        // glyph tops at 212dp plus the descent, below the 212dp line.
        canvas.drawText(
            tipText,
            measuredWidth / 2f,
            intDpToPx(212) + Math.abs(textPaint.fontMetrics.let { it.ascent - it.descent }),
            textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // heightMeasureSpec is ignored, so the panel is always 384dp tall whatever the parent
        // offers.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), tipHeight)
    }
}
