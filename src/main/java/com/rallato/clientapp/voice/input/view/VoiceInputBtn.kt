/*
 * Builds the hold-to-talk bar: a blue gradient rounded label spans the width minus side insets,
 * with a keyboard icon laid over its left end. onMeasure takes the full width from the parent spec
 * and a fixed height. onLayout centres the label first, because the icon's position is computed
 * from the label's left edge.
 */
package com.rallato.clientapp.voice.input.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.voice.R

/**
 * 语音输入 按住说话按钮
 */
class VoiceInputBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomLayout(context, attrs, defStyleAttr) {

    private val baseHeight = 82.xRatio()
    private val contentInset = 0.xRatio()
    /**
     * Public so callers can read it; onMeasure counts it both above and below the content.
     */
    val shadowVertical = 0.xRatio()
    private val sideInset = 36.xRatio()

    private val pressTextView = AppCompatTextView(context).also { view ->
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        view.background = gradientRoundRect(
            intArrayOf(
                Color.parseColor("#38ACFF"),
                Color.parseColor("#1D71FF"),
                Color.parseColor("#0067FF"),
            ),
            GradientDrawable.Orientation.RIGHT_LEFT,
            20f.dpRatio()
        )
        view.text = view.resources.getText(R.string.chat_press_talk)
        view.setTextColor(Color.WHITE)
        view.setTextSizePx(30f.dpRatio())
        view.gravity = Gravity.CENTER

        addView(view)
    }

    private val iconGap = 20.xRatio()

    private val keyboardIcon = AppCompatImageView(context).also { view ->
        view.layoutParams = ViewGroup.LayoutParams(56.xRatio(), 56.xRatio())
        view.setImageResource(R.mipmap.icon_keyboard)

        // Added after the label, so it draws on top of it.
        addView(view)
    }

    fun getIvKeyboard() = keyboardIcon

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        pressTextView.layoutCenterHorizontal()
        // With contentInset at 0, the icon's left edge sits iconGap inside the label's left edge.
        keyboardIcon.layoutCenterVertical(pressTextView.left + contentInset + iconGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mWidth = widthMeasureSpec.getMeasureSize()
        val mHeight = baseHeight + shadowVertical * 2

        // The label is as wide as the bar minus 2 * sideInset (contentInset adds nothing while it
        // is 0) and as tall as the whole bar.
        measureChild(
            pressTextView,
            (mWidth - sideInset * 2 + contentInset * 2).makeExactSpec(), (mHeight).makeExactSpec()
        )
        // The icon's fixed-size layout params override the parent's spec here.
        measureChild(keyboardIcon, widthMeasureSpec, heightMeasureSpec)

        setMeasuredDimension(mWidth, mHeight)
    }
}
