/*
 * Lays out a list row with a fixed 69dp letter column on the left and a text cell that fills the
 * rest of the width. onMeasure sizes the text first and then fits the letter column to it, so both
 * cells share one height of at least 100dp. onLayout places the two cells side by side from the
 * top. setLetter shows or hides the letter, and the text cell's look follows its enabled state.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FirstLevelView(context: Context) : CustomLayout(context) {
    private val minItemHeight = dpToPx(100)

    val letterView by lazy {
        AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            layoutParams = ViewGroup.LayoutParams(dpToPx(69), ViewGroup.LayoutParams.WRAP_CONTENT)
            minHeight = minItemHeight
            paint.isFakeBoldText = true
            setTextColor(Color.parseColor("#637698"))
            gravity = Gravity.CENTER
        }
    }

    val textView by lazy {
        AppCompatTextView(context).apply {
            setTextSizePx(dpToPxFloat(28))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            minHeight = minItemHeight
            // Enabled text uses the first colour and disabled text uses the second. The background
            // below switches the same way, so callers change the look by toggling isEnabled.
            setTextColor(ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ),
                intArrayOf(
                    Color.parseColor("#292A2D"),
                    Color.parseColor("#3981F4")
                )
            ))
            background = StateListDrawable().apply {
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    solidCornersRect(Color.parseColor("#F9F9FA"))
                )
                addState(
                    intArrayOf(android.R.attr.state_enabled),
                    solidCornersRect(Color.WHITE)
                )
            }
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(16), dpToPx(32), dpToPx(16), dpToPx(32))
            ellipsize = TextUtils.TruncateAt.END
            isEnabled = true
        }
    }

    init {
        addView(letterView)
        addView(textView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The text starts at the letter's measured width, which onMeasure always sets to 69dp, so
        // the indent stays even when the letter is GONE.
        letterView.layoutWithDirection(0, 0)
        textView.layoutWithDirection(letterView.measuredWidth, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widthMeasureSpec.getMeasureSize()
        // The text cell gets the full width minus the letter column, for example 331 for a
        // 400-wide row at one pixel per dp, and it gets the parent's height spec.
        textView.measure(makeExactSpec(width - dpToPx(69)), heightMeasureSpec)
        // Text taller than the 100dp minimum forces the letter column to that exact height so both
        // cells line up. Otherwise the letter uses the parent spec and its own 100dp minimum.
        if (textView.measuredHeight > minItemHeight) {
            letterView.measure(
                makeExactSpec(dpToPx(69)),
                makeExactSpec(textView.measuredHeight)
            )
        } else {
            letterView.measure(makeExactSpec(dpToPx(69)), heightMeasureSpec)
        }
        setMeasuredDimension(width, maxOf(letterView.measuredHeight, textView.measuredHeight))
    }

    fun setLetter(letter: Char?) {
        if (letter == null) {
            letterView.visibility = GONE
        } else {
            letterView.setText("$letter")
            letterView.visibility = VISIBLE
            letterView.setTextSizePx(dpToPxFloat(28))
        }
    }

}
