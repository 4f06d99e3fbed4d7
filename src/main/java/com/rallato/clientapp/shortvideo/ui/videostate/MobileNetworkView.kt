/*
 * Covers its area with a dimmed background, a warning text and a continue button beneath it, shown
 * when playback would use mobile data. onMeasure sizes an invisible Space to the bounding box of
 * the text, a 42dp gap and the button. onLayout centers that Space, hangs the text from its top
 * and the button from its bottom. Callers get the button through getContinuePlayButton to attach
 * their own click handling.
 */
package com.rallato.clientapp.shortvideo.ui.videostate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.video.R
import com.tencent.mars.xlog.Log
import kotlin.math.max

class MobileNetworkView(context: Context) : CustomLayout(context) {
    @SuppressLint("SetTextI18n")
    private val hintText: AppCompatTextView
    private val continueButton: AppCompatTextView
    private val spacer: Space

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.common_80000))
        hintText = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSizePx(dpToPxFloat(26))
            text = "当前处于非Wi-Fi环境，播放将会消耗流量"
            addView(this)
        }
        continueButton = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            includeFontPadding = false
            setTextColor(Color.WHITE)
            setTextSizePx(dpToPxFloat(28))
            setPadding(dpToPx(55), dpToPx(13), dpToPx(55), dpToPx(13))
            background = strokeRoundRect(
                strokeColor = ContextCompat.getColor(context, R.color.common_979797),
                strokeWidth = dpToPx(1),
                radius = dpToPxFloat(4)
            )
            text = "继续播放"
            addView(this)
        }
        spacer = Space(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(this)
        }
    }

    /**
     * The view sets no click listener on the button; the caller owns that behaviour.
     */
    fun getContinuePlayButton(): AppCompatTextView {
        return continueButton
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.d(TAG, "onLayout width:$measuredWidth height:$measuredHeight")
        // The spacer has no content; it only fixes the group's centered bounds so both visible
        // children can be placed relative to it.
        spacer.layoutCenter()
        hintText.layoutCenterHorizontal(spacer.top)
        // Aligning the button's bottom with the spacer's bottom leaves exactly the 42dp gap from
        // onMeasure between text and button.
        continueButton.layoutCenterHorizontal(spacer.bottom - continueButton.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(hintText, widthMeasureSpec, heightMeasureSpec)
        measureChild(continueButton, widthMeasureSpec, heightMeasureSpec)
        val width = max(hintText.measuredWidth, continueButton.measuredWidth)
        // For example, a 40px hint, a 60px button and 84px for the gap give a 184px spacer.
        val height = hintText.measuredHeight + dpToPx(42) + continueButton.measuredHeight
        spacer.measure(width.makeExactSpec(), height.makeExactSpec())
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val TAG = "MobileNetworkView"
    }
}
