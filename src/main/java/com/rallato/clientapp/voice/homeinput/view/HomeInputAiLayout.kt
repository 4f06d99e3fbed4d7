/*
 * Builds a full-screen, hold-to-talk voice overlay in code from six child views and drives it
 * through a press-and-hold gesture on the bottom background. A touch there starts a 300 ms timer.
 * When the timer fires, the listener is told the session started, later moves switch
 * HomeInputAiAnimManager between cancel and recognizing, and lifting or cancelling the touch
 * reports the outcome. onMeasure and onLayout place most children at fixed distances above the
 * layout's bottom edge, and the animation manager is released when the view leaves the window.
 */
package com.rallato.clientapp.voice.homeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.voice.input.view.VoiceBottomBgDrawableView
import com.rallato.clientapp.voice.input.view.VoiceBottomIconView
import com.rallato.clientapp.voice.input.view.VoiceCancelView
import com.rallato.clientapp.voice.input.view.VoiceContentDialogView
import ui.HomeInputAiAnimManager
import app.voice.VoiceInputCallback

class HomeInputAiLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0,
) : CustomLayout(context, attr, def) {


    /**
     * Full-size translucent backdrop. It is added first, so every later child draws above it.
     */
    val bgMaskView: View

    // 底部像素
    val voiceInputContentMarginBottom = dpToPx(50)

    // 内容区
    val voiceInputContent: VoiceContentDialogView

    // 取消整体缩放参数
    val voiceCancelActiveScale = 1.183f
    private val voiceCancelPadding = dpToPx(40)
    private val voiceCancelSize = dpToPx(120)
    val voiceCancelView: VoiceCancelView

    private val bottomBgHeight = dpToPx(299)

    /**
     * Distance from the layout's bottom to the cancel view's top: dpToPx(40) + dpToPx(120) +
     * dpToPx(299). The cancel view's bottom edge therefore ends padding plus bottomBgHeight above
     * the bottom.
     */
    val voiceCancelInitTranslateY = voiceCancelPadding + voiceCancelSize + bottomBgHeight

    @SuppressLint("ClickableViewAccessibility")
    val bottomBgView: VoiceBottomBgDrawableView

    // 麦
    private val voiceIconOffset = dpToPx(156)
    private val voiceIconSize = dpToPx(72)
    val voiceIconView: VoiceBottomIconView
    /**
     * The icon's top sits this far above the bottom, so its bottom edge ends voiceIconOffset above
     * the layout's bottom.
     */
    val voiceIconInitTranslateY = voiceIconSize + voiceIconOffset

    // 麦key
    val voiceIconDescTv: AppCompatTextView
    /**
     * Puts the label's top dpToPx(156) - dpToPx(27) above the bottom, which is 27 dp below the
     * icon's bottom edge.
     */
    val voiceIconDescTranslateY = voiceIconOffset - dpToPx(27)

    /**
     * Gets onStart when the long press fires, onFinish only if it fired, and onStop on every up or
     * cancel.
     */
    var stateListener: VoiceInputCallback? = null

    val uiStateManager: HomeInputAiAnimManager

    /**
     * Stays false until longPressCallback runs. It gates both move handling and the onFinish
     * report.
     */
    var needHandleLongPress = false

    /**
     * Children are added in this order, which sets their draw order. uiStateManager is built last
     * because it receives this with every child already assigned.
     */
    init {
        bgMaskView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.parseColor("#99000000"))

        }.also { addView(it) }

        voiceInputContent = VoiceContentDialogView(
            context,
        ).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            reset()
        }.also { addView(it) }

        voiceCancelView = VoiceCancelView(context).apply {
            layoutParams = ViewGroup.LayoutParams(voiceCancelSize, voiceCancelSize)
            resetAlpha()
        }.also { addView(it) }

        bottomBgView = VoiceBottomBgDrawableView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    bottomBgHeight,
                )
                // Pivoting at the bottom edge keeps that edge fixed when the background is scaled,
                // so it grows upward.
                pivotY = bottomBgHeight.toFloat()
                setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Clears the flag left by an earlier gesture before scheduling a new
                            // long-press check. Returning true claims the gesture, so MOVE and UP
                            // reach this listener.
                            needHandleLongPress = false
                            handler.postDelayed(longPressCallback, 300L)
                            true
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // Moves made before the 300 ms delay elapses change nothing but are
                            // still consumed.
                            if (needHandleLongPress) {
                                val rawX: Float = event.rawX
                                val rawY: Float = event.rawY
                                // The cancel area is tested first. A point outside both areas
                                // leaves the current state unchanged.
                                if (isInsideCancel(rawX, rawY)) {
                                    // 划动到了取消按钮
                                    uiStateManager.toCancel()
                                } else if (isInsideBottomBg(rawX, rawY)) {
                                    uiStateManager.toRecognizing()
                                }
                                true
                            } else {
                                true
                            }
                        }

                        // Example: lifting after 200 ms removes the callback before it runs, so
                        // only onStop is called. Lifting after 500 ms over the cancel area calls
                        // onFinish(true) and then onStop.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            handler.removeCallbacks(longPressCallback)
                            if (needHandleLongPress) {
                                // Passes true when the manager is in the cancel state or when the
                                // system cancelled the gesture.
                                stateListener?.onFinish(uiStateManager.isCancelState() || event.action == MotionEvent.ACTION_CANCEL)
                            }
                            stateListener?.onStop()

                            true
                        }

                        else -> {
                            true
                        }
                    }
                }
            }.also { addView(it) }

        voiceIconView = VoiceBottomIconView(context).apply {
            layoutParams = ViewGroup.LayoutParams(voiceIconSize, voiceIconSize)
            resetAlpha()
        }.also { addView(it) }

        voiceIconDescTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#0D1727"))
            setTextSizePx(
                dpToPxFloat(32)
            )
            alpha=  0f
            text = "按住开始说话"
            setBoldText(this)
        }.also { addView(it) }

        // 默认隐藏
        voiceCancelView.alpha = 0f
        voiceInputContent.visibility = View.GONE

        // Must follow every child assignment because the manager is handed this fully built
        // layout.
        uiStateManager =
            HomeInputAiAnimManager(this)

    }

    /**
     * Declared after init but read only inside the touch lambda, which runs after construction
     * completes, so it is initialized by then.
     */
    private val longPressCallback = Runnable {
        needHandleLongPress = true
        stateListener?.onStart()
    }

    /**
     * One RectF is shared by both hit tests, so move events allocate nothing.
     */
    private val viewRect = RectF()

    /**
     * Overwrites the shared rect, so a caller must test it before the next call replaces it.
     */
    private fun setViewRect(view: View) {
        viewRect.set(
            view.left.toFloat(),
            view.top.toFloat(),
            view.right.toFloat(),
            view.bottom.toFloat()
        )
    }

    private fun isInsideBottomBg(rawX: Float, rawY: Float): Boolean {
        val view: View = bottomBgView
        setViewRect(view)
        return viewRect.contains(rawX, rawY)
    }

    private fun isInsideCancel(rawX: Float, rawY: Float): Boolean {
        setViewRect(voiceCancelView)
        return viewRect.contains(rawX, rawY)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Frees the animation manager once this layout is removed from its window.
        uiStateManager.release()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        bgMaskView.layoutWithDirection(0, 0)
        bottomBgView.layoutWithDirection(0, 0, isBottomToTop = true)
        // Each top is measuredHeight minus a fixed offset, so positions follow the layout's own
        // height.
        voiceIconView.layoutCenterHorizontal(measuredHeight - voiceIconInitTranslateY)
        voiceIconDescTv.layoutCenterHorizontal(measuredHeight - voiceIconDescTranslateY)
        voiceCancelView.layoutCenterHorizontal(measuredHeight - voiceCancelInitTranslateY)
        // Needs voiceCancelView laid out first because it reads that view's top. The content's
        // bottom then lands voiceInputContentMarginBottom above the cancel view.
        val topRawValue = voiceCancelView.top - voiceInputContentMarginBottom
        val top = topRawValue -            voiceInputContent.measuredHeight
        voiceInputContent.layoutCenterHorizontal(top)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measures every child with the parent's specs so voiceInputContent.measuredHeight is
        // valid when onLayout reads it.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }


}
