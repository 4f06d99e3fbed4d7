/*
 * Lays out and paints the voice panel's two states. The normal state shows recognised text, a
 * waveform and a hint line. The cancel state shows a larger waveform and a "release to cancel"
 * label near the bottom. The height comes from the text, and the cancel views are placed up from
 * the bottom edge. onDraw paints two drawables behind the children: a background that fades out
 * and a triangle shape that fades in as updateBackground's progress rises. alignCancel moves the
 * cancel views under the cancel button, and setContentAlpha or applyCancelState switch between the
 * two groups.
 */
package com.rallato.clientapp.voice.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.voice.view.VoiceRecognizingView
import home.drawable.HomeAiContentBottomDrawable
import home.drawable.HomeAiContentRedDrawable

/**
 * 底部背景、 中部文字 主要封装了涉及到背景变化的方法
 */
class HomeAiContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {
    private val backgroundDrawable = HomeAiContentBottomDrawable(context)
    private val waveDrawable = HomeAiContentRedDrawable(context)
    private val sidePadding = dpToPx(40)
    /**
     * Grows with the text up to 8 lines and is never shorter than 120dp. Its height sets the
     * height of the whole panel.
     */
    val contentTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = sidePadding
        (it.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = sidePadding
        it.setTextColor(Color.parseColor("#0D1727"))
        it.setBoldText()
        it.minHeight = dpToPx(120)
        it.maxLines = 8
    }.also { addView(it) }
    /**
     * Space kept under the text-plus-gap area. It holds the 40dp voiceView row that sits there.
     */
    private val bottomGap = dpToPx(111)
    private val voiceTopGap = dpToPx(42)
    private val voiceView = VoiceRecognizingView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-1, dpToPx(40))
        it.voiceStyle = VoiceRecognizingView.VoiceStyle(dpToPx(5), dpToPx(8), 3, true)
    }.also { addView(it) }

    private val tipsGapX = dpToPx(16)
    private val tipsGapY = dpToPx(4)
    private val hintText = "正在聆听中...松开发送"
    val tipsTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-2, -2)
        it.setTextSizePx(dpToPxFloat(24))
        it.setTextColor(Color.parseColor("#324F7E"))
        it.text = hintText
    }.also { addView(it) }
    private val cancelSideMargin = dpToPx(82)
    private val cancelTopGap = dpToPx(30)
    private val cancelVoiceView = VoiceRecognizingView(context).also {
        it.layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPx(100))
        (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = cancelSideMargin
        (it.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = cancelSideMargin
    }.also { addView(it) }

    private val cancelBottomMargin = dpToPx(74)
    private val cancelTv = AppCompatTextView(context).also {
        it.layoutParams = ViewGroup.LayoutParams(-2, -2)
        it.setTextColor(Color.WHITE)
        it.setTextSizePx(dpToPxFloat(24))
        it.text = "松开取消"
    }.also { addView(it) }

    init {
        setWillNotDraw(false)
        // Both drawables are painted on a software layer instead of the hardware canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        backgroundDrawable.draw(canvas)
        waveDrawable.draw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        contentTv.layoutCenterHorizontal(sidePadding)
        // voiceView starts at the same left inset as the text and sits 42dp below it. tipsTv then
        // takes its place from voiceView's right and top.
        voiceView.layout(sidePadding, contentTv.bottom + voiceTopGap)
        tipsTv.layout(voiceView.right + tipsGapX, voiceView.top + tipsGapY)

        // The cancel label is placed 74dp above the bottom edge, and the cancel waveform 30dp
        // above the label. Both depend on measuredHeight, so they move with the text height.
        cancelTv.layoutCenterHorizontal(measuredHeight - cancelTv.measuredHeight - cancelBottomMargin)
        cancelVoiceView.layoutCenterHorizontal(cancelTv.top - cancelVoiceView.measuredHeight - cancelTopGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildWithMargins(contentTv, widthMeasureSpec, 0, heightMeasureSpec, 0)
        // With the 120dp minimum text height, the panel is at least 40 + 120 + 42 + 111 = 313dp
        // tall.
        val h = sidePadding + contentTv.measuredHeight + voiceTopGap + bottomGap
        // The size is set from the text alone, before the other children are measured, so they
        // never change the panel's height.
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), h)

        measureChild(voiceView, widthMeasureSpec, heightMeasureSpec)
        measureChild(tipsTv, widthMeasureSpec, heightMeasureSpec)

        measureChild(cancelVoiceView, widthMeasureSpec, heightMeasureSpec)
        measureChild(cancelTv, widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        backgroundDrawable.setBounds(0, 0, w, h)
        // Both drawables take the new view size here. reset applies the same bounds again later.
        waveDrawable.updateSize(w, h)
        waveDrawable.setBounds(0, 0, w, h)
    }

    fun setRecognizing(recognizing: Boolean) {
        if (recognizing) {
            cancelVoiceView.startRecognizing()
            voiceView.startRecognizing()
        } else {
            cancelVoiceView.stopRecognizing()
            voiceView.stopRecognizing()
        }
    }

    /**
     * Moves both cancel views so their centres line up with the given x and keeps their current
     * tops. Call it after layout, since it reads the measured sizes and tops.
     */
    fun alignCancel(cancelBtnCenterX: Int) {
        cancelTv.layout(cancelBtnCenterX - cancelTv.measuredWidth / 2, cancelTv.top)
        cancelVoiceView.layout(cancelBtnCenterX - cancelVoiceView.measuredWidth / 2, cancelVoiceView.top)
    }

    fun showHint() {
        tipsTv.text = hintText
    }

    fun setContentVisible(visible: Boolean) {
        contentTv.isVisible = visible
        voiceView.isVisible = visible
        tipsTv.isVisible = visible
    }

    fun reset() {
        visibility = GONE
        alpha = 1f
        waveDrawable.hide()
        // Before the first measure both sizes are 0, so the bounds are only refreshed once the
        // view has a real size.
        if (measuredWidth != 0 && measuredHeight != 0) {
            waveDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        }
        backgroundDrawable.resetAlpha()
        if (measuredWidth != 0 && measuredHeight != 0) {
            backgroundDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        }

        contentTv.text = null
        setContentVisible(true)

        // Hidden and also made fully transparent below. applyCancelState has to show them again.
        cancelVoiceView.isVisible = false
        cancelTv.isVisible = false
        setContentAlpha(0f)
    }

    /**
     * Switches all at once between the two groups, giving a 0/1 alpha to each. It makes all five
     * views visible, which undoes an earlier setContentVisible(false).
     */
    fun applyCancelState(toCancel: Boolean) {
        val cancelConfig = if (toCancel) 1f else 0f
        val normalConfig = 1f - cancelConfig
        contentTv.alpha = normalConfig
        contentTv.isVisible = true
        voiceView.alpha = normalConfig
        voiceView.isVisible = true
        tipsTv.alpha = normalConfig
        tipsTv.isVisible = true
        cancelVoiceView.alpha = cancelConfig
        cancelVoiceView.isVisible = true
        cancelTv.alpha = cancelConfig
        cancelTv.isVisible = true
    }

    /**
     * progress runs from 0 (only the background) to 1 (only the triangle). At 0.25 the triangle
     * alpha is 63 and the background alpha is 191.
     */
    fun updateBackground(left: Float, top: Float, right: Float, bottom: Float, progress: Float) {
        val progress2 = 1f - progress
        waveDrawable.alpha = (progress * 255).toInt()
        waveDrawable.buildTrianglePath(
            left, top, right, bottom,
            cancelVoiceView.left + cancelVoiceView.measuredWidth / 2, progress
        )

        backgroundDrawable.setAlpha((255 * progress2).toInt())
        backgroundDrawable.updateBounds(left, top, right, bottom, progress2)
        invalidate()
    }

    /**
     * The graded form of applyCancelState. At 0.3 the normal views have alpha 0.7 and the cancel
     * views 0.3.
     */
    fun setContentAlpha(cancelProgress: Float) {
        val progress = 1f - cancelProgress
        contentTv.alpha = progress
        voiceView.alpha = progress
        tipsTv.alpha = progress
        cancelVoiceView.alpha = cancelProgress
        cancelTv.alpha = cancelProgress
    }
}
