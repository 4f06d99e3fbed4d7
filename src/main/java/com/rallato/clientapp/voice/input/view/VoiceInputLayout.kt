package com.rallato.clientapp.voice.input.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.voice.VoiceInputCallback
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * The voice input a web page shows at its bottom: the hold-to-talk button, the DeepSeek switch
 * above its right end and, while a press lasts, the recognition panel ([voiceAnimateLayout]). A
 * press held for 300 ms starts a session ([stateListener] onStart); sliding up onto the panel's
 * cancel area and releasing there finishes it as cancelled.
 */
class VoiceInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    private val bottomMargin = 24.xRatio()
    private val switchMargin = 16.xRatio()

    val voiceAnimateLayout = VoiceAnimateLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        visibility = View.GONE
    }.also { addView(it) }

    val deepSeekR1Btn = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = solidRoundRect(Color.WHITE, 28f.dpRatio())
        setTextColor(Color.parseColor("#0D1727"))
        setTextSizePx(24f.dpRatio())
        gravity = Gravity.CENTER
        setPadding(20.xRatio(), 8.xRatio(), 20.xRatio(), 8.xRatio())
        visibility = View.GONE
    }.also { addView(it) }

    val inputBtn = VoiceInputBtn(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }.also { addView(it) }

    var stateListener: VoiceInputCallback? = null

    /** Set once the press has lasted 300 ms; until then a release starts and finishes nothing. */
    private var pressing = false
    private var cancelling = false

    private val longPressCallback = Runnable {
        pressing = true
        cancelling = false
        voiceAnimateLayout.visibility = View.VISIBLE
        stateListener?.onStart()
    }

    init {
        setOnTouchHandler()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setOnTouchHandler() {
        inputBtn.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    pressing = false
                    postDelayed(longPressCallback, 300L)
                }

                MotionEvent.ACTION_MOVE -> if (pressing) {
                    // Above the button's top edge counts as the cancel area.
                    val cancel = event.y < 0
                    if (cancel != cancelling) {
                        cancelling = cancel
                        voiceAnimateLayout.voiceInputContent.setTransitionProgress(if (cancel) 1f else 0f)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(longPressCallback)
                    if (pressing) {
                        pressing = false
                        voiceAnimateLayout.stopWaveAnimation()
                        voiceAnimateLayout.visibility = View.GONE
                        stateListener?.onFinish(cancelling || event.action == MotionEvent.ACTION_CANCEL)
                    }
                    stateListener?.onStop()
                }
            }
            true
        }
    }

    /** 0: the button is below the screen's bottom edge; 1: in place (entry and exit animation). */
    fun applyAnimationProgress(progress: Float) {
        val offset = (measuredHeight - inputBtn.top) * (1 - progress)
        inputBtn.translationY = offset
        deepSeekR1Btn.translationY = offset
        alpha = progress
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        voiceAnimateLayout.layoutWithDirection(0, 0)
        inputBtn.layoutWithDirection(0, measuredHeight - bottomMargin - inputBtn.measuredHeight)
        deepSeekR1Btn.layoutWithDirection(
            measuredWidth - switchMargin - deepSeekR1Btn.measuredWidth,
            inputBtn.top - switchMargin - deepSeekR1Btn.measuredHeight,
        )
    }

    /**
     * The panel shown while talking: a dim background with the recognition content above the
     * button; its wave moves while speech is being listened to.
     */
    class VoiceAnimateLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    ) : CustomLayout(context, attrs, defStyleAttr) {

        private val contentBottomMargin = 200.xRatio()

        val voiceInputContent = VoiceContentDialogView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            reset()
        }

        init {
            setBackgroundColor(Color.parseColor("#99000000"))
            addView(voiceInputContent)
        }

        fun startWaveAnimation() {
            voiceInputContent.reset()
            voiceInputContent.setRecognizing(true)
        }

        fun stopWaveAnimation() {
            voiceInputContent.setRecognizing(false)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            measureChildren(widthMeasureSpec, heightMeasureSpec)
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            voiceInputContent.layoutCenterHorizontal(measuredHeight - contentBottomMargin - voiceInputContent.measuredHeight)
        }
    }
}
