/*
 * Lays out the hold-to-talk dialog. A white rounded card holds the recognized text, a tips bar and
 * a small recording animation; a red gradient card holds a waveform and a cancel label. Children
 * are added from their property initializers, so declaration order sets drawing order.
 * onSizeChanged derives two reciprocal width ratios, and setTransitionProgress uses them to morph
 * the white card into the red one as the ratio goes from 0 to 1.
 */
package com.rallato.clientapp.voice.input.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.voice.R
import com.rallato.clientapp.voice.view.VoiceRecognizingView

/**
 * 语音识别 人机弹窗内容
 */
class VoiceContentDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val CANCEL_TEXT_SIZE = 24f
        /**
         * Starting value of scaleRatio, so before the first size change the white card does not
         * resize during a transition.
         */
        private const val MAX_SCALE_RATIO = 1.0f

        private const val ContentTopTextSize = 32f

        private const val TipsTextTag = "正在聆听中...松开发送"
        private const val TipsTextSize = 24f
    }

    /**
     * Initializers run top to bottom, so a size must be declared above the child that reads it;
     * otherwise it is still 0 there.
     */
    private val mSideMargin = 20.xRatio()
    private val mContentHeight = 276.xRatio()
    private val mCornerRadius = 20f.dpRatio()

    /**
     * 白色背景放大到红色背景宽度的比例
     */
    private var scaleRatio = MAX_SCALE_RATIO

    /**
     * 白色背景
     */
    private val whiteBgView = View(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, mContentHeight).also {
            it.setMarginStart(mSideMargin)
            it.setMarginEnd(mSideMargin)
        }
        background = solidRoundRect(Color.WHITE, mCornerRadius)
        addView(this)
    }

    /**
     * 初始缩放比例 （白色/红色）
     */
    private var redInitialScale = 1f

    /**
     * 红色背景
     */
    private val redBgView = View(context).apply {
        // Fixed width, independent of the dialog's width; onSizeChanged compares the white card
        // against it.
        layoutParams = ViewGroup.MarginLayoutParams(274.xRatio(), mContentHeight)
        background = gradientRoundRect(
            intArrayOf(
                Color.parseColor("#FE7771"),
                Color.parseColor("#FC6660"),
                Color.parseColor("#E75E58")
            ),
            GradientDrawable.Orientation.TOP_BOTTOM,
            mCornerRadius
        )
        addView(this)
    }

    private val mTextMargin = 32.xRatio()

    /**
     * 提示文本（正在听写内容）
     */
    private val tvContent = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1).also {
            it.setMarginStart(mTextMargin)
            it.setMarginEnd(mTextMargin)
        }
        // Lets long recognized text scroll inside the fixed height that onMeasure gives it.
        movementMethod = ScrollingMovementMethod.getInstance()
        setTextSizePx(ContentTopTextSize.dpRatio())
        setTextColor(Color.parseColor("#0D1727"))
        addView(this)
    }

    private val mRecognizerOffset = 40.xRatio()

    /**
     * 录音动画
     */
    private val recognizingView = VoiceRecognizingView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, 40.xRatio())
        voiceStyle = (
            VoiceRecognizingView.VoiceStyle(
                5.xRatio(),
                8.xRatio(),
                3,
                true,
            )
        )
        addView(this)
    }

    private val tipsText = TipsTextTag

    private val tvTips = AppCompatTextView(context).apply {
        setBackgroundResource(R.drawable.bg_home_ai_content_bottom)
        setTextSizePx(TipsTextSize.dpRatio())
        setTextColor(Color.parseColor("#324F7E"))
        layoutParams = ViewGroup.MarginLayoutParams(-1, 74.xRatio()).let {
            it.setMarginStart(mSideMargin)
            it.setMarginEnd(mSideMargin)
            it
        }
        text = TipsTextTag
        // The left padding keeps the tip text clear of recognizingView, which onLayout places over
        // the left part of this bar.
        setPadding(102.xRatio(), 4.xRatio(), 0.xRatio(), 0.xRatio())

        addView(this)
    }

    private val waveMargin = 82.xRatio()

    private val waveTopOffset = 70.xRatio()

    /**
     * 录音波形动画
     */
    private val waveView = VoiceRecognizingView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, 74.xRatio()).let {
            it.leftMargin = waveMargin
            it.rightMargin = waveMargin
            it
        }

        addView(this)
    }

    private val cancelBottomMargin = 37.xRatio()

    /**
     * 提示文本
     */
    private val tvCancel = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-2, -2)
        setTextColor(Color.WHITE)
        setTextSizePx(CANCEL_TEXT_SIZE.dpRatio())
        text = "松开取消"

        addView(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        whiteBgView.layoutCenterHorizontal(0)

        redBgView.layoutCenterHorizontal(0)

        tvContent.layoutCenterHorizontal(whiteBgView.top + mTextMargin)
        // tvContent starts mTextMargin below the white top and is measured to whiteHeight -
        // tipsHeight - mTextMargin. The tips bar placed at its bottom therefore ends flush with
        // the white card's bottom.
        tvTips.layoutWithDirection(whiteBgView.left, tvContent.bottom)
        recognizingView.layoutWithDirection(whiteBgView.left + mRecognizerOffset, tvTips.top)

        waveView.layoutCenterHorizontal(redBgView.top + waveTopOffset)
        // Places the cancel label so its bottom sits cancelBottomMargin above the red card's
        // bottom.
        tvCancel.layoutCenterHorizontal(redBgView.bottom - cancelBottomMargin - tvCancel.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both cards take mContentHeight. The white card's width is the parent's width minus both
        // side margins, while the red card keeps its fixed width.
        measureChildWithMargins(whiteBgView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(redBgView, widthMeasureSpec, 0, heightMeasureSpec, 0)

        val mWhiteWidth = whiteBgView.measuredWidth
        val mWhiteHeight = whiteBgView.measuredHeight

        measureChild(recognizingView, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(tvTips, widthMeasureSpec, 0, heightMeasureSpec, 0)

        measureChildWithMargins(
            tvContent, mWhiteWidth.makeExactSpec(), 0,
            (mWhiteHeight - tvTips.measuredHeight - mTextMargin).makeExactSpec(), 0
        )

        val mRedWidth = redBgView.measuredWidth
        // waveView gets the red card's width minus waveMargin on each side.
        measureChildWithMargins(waveView, mRedWidth.makeExactSpec(), 0, heightMeasureSpec, 0)
        measureChild(tvCancel, widthMeasureSpec, heightMeasureSpec)

        // The dialog takes the white card's measured size, without adding its side margins.
        setMeasuredDimension(mWhiteWidth, mWhiteHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The two values are reciprocals: for example, white 710 and red 274 give scaleRatio ≈
        // 0.386 and redInitialScale ≈ 2.591. Both read sizes from the last onMeasure.
        scaleRatio = redBgView.measuredWidth.toFloat() / whiteBgView.measuredWidth.toFloat()
        redInitialScale = whiteBgView.measuredWidth.toFloat() / redBgView.measuredWidth.toFloat()
    }

    fun setRecognizing(show: Boolean) {
        if (show) {
            waveView.startRecognizing()
            recognizingView.startRecognizing()
        } else {
            waveView.stopRecognizing()
            recognizingView.stopRecognizing()
        }
    }

    /**
     * 恢复初始状态
     */
    fun reset() {
        // These values match setTransitionProgress(0), so a later transition starts without a
        // jump.
        whiteBgView.alpha = 1f
        whiteBgView.scaleX = 1f
        redBgView.alpha = 0f
        redBgView.scaleX = redInitialScale
        tvContent.text = ""
        waveView.alpha = 0f
        tvCancel.alpha = 0f

        setContentVisible(true)
    }

    /**
     * 显示界面 提示 文本
     */
    fun showTips() {
        // Restores the fixed tip, for example after a caller has changed it through getTvTips.
        tvTips.text = tipsText
    }

    fun getTvTips() = tvTips

    fun setContentText(text: String) {
        tvContent.text = text
    }

    fun setContentVisible(visible: Boolean) {
        tvContent.visibility = if (visible) VISIBLE else GONE
        recognizingView.visibility = if (visible) VISIBLE else GONE
        tvTips.visibility = if (visible) VISIBLE else GONE
    }

    fun setTransitionProgress(ratio: Float) {
        //透明度 渐变
        whiteBgView.alpha = 1f - ratio
        //白色到红色 的放大比例
        whiteBgView.scaleX = ratio * (scaleRatio - 1f) + 1f

        //透明度 渐变
        redBgView.alpha = ratio
        // Both cards keep the same on-screen width at every ratio: white scales from 1 to
        // scaleRatio and red from redInitialScale to 1. With white 710 and red 274, both are about
        // 492 wide at 0.5 while their alphas cross-fade.
        redBgView.scaleX = redInitialScale + ratio * (1f - redInitialScale)

        // The waveform and the cancel label fade in with the red card.
        waveView.alpha = ratio

        tvCancel.alpha = ratio
    }
}
