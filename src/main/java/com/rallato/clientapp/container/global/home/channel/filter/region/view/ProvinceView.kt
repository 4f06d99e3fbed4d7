/*
 * Builds a province row from two text views side by side: a fixed 69 dp index column showing a
 * letter, label or icon, and a name cell filling the rest. onMeasure sizes the name first and
 * stretches the index column to it, and onLayout places the name right after that column. The name
 * cell's colours and rounded background follow its enabled state, which the row holders clear on
 * tap.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setDpTextSize
import kotlin.math.max

class ProvinceView(context: Context) : CustomLayout(context) {

    /**
     * Must stay declared before init, whose reads of the lazies below use it.
     */
    private val minHeight = dpToPx(100)

    private val letterLazy = lazy {
        AppCompatTextView(context).apply {
            setDpTextSize(dpToPxFloat(28))
            layoutParams = ViewGroup.LayoutParams(dpToPx(69), -2)
            // Qualified because the unqualified name inside apply is the TextView's own minHeight
            // setter.
            minHeight = this@ProvinceView.minHeight
            paint.isFakeBoldText = true
            setTextColor(Color.parseColor("#637698"))
            gravity = Gravity.CENTER
        }
    }
    val letterView: AppCompatTextView by letterLazy

    private val textLazy = lazy {
        AppCompatTextView(context).apply {
            setDpTextSize(dpToPxFloat(28))
            layoutParams = ViewGroup.LayoutParams(-2, -2)
            minHeight = this@ProvinceView.minHeight
            // Enabled rows use the first colour, disabled rows (after a tap) the second.
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                    intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
                )
            )
            // Background swaps between two rounded rects on the same enabled flag, so text colour
            // and fill change together.
            background = StateListDrawable().apply {
                val transparent = Color.parseColor("#F9F9FA")
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    solidCornersRect(transparent)
                )

                val white = Color.WHITE
                addState(
                    intArrayOf(android.R.attr.state_enabled),
                    solidCornersRect(white)
                )
            }

            gravity = Gravity.CENTER_VERTICAL

            val left = dpToPx(16)
            val top = dpToPx(32)
            val right = dpToPx(16)
            val bottom = dpToPx(32)
            setPadding(left, top, right, bottom)

            ellipsize = TextUtils.TruncateAt.END
            isEnabled = true
        }
    }

    val textView: AppCompatTextView by textLazy

    init {
        addView(letterView)
        addView(textView)
    }

    override fun onLayout(changed: Boolean,
                          l: Int,
                          t: Int,
                          r: Int,
                          b: Int) {
        // layoutWithDirection receives only the left and top offsets; the name starts at the
        // letter column's measured width even when that column is GONE.
        letterView.layoutWithDirection(0, 0)
        textView.layoutWithDirection(letterView.measuredWidth, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)

        // Example: a 1080 px row where 69 dp is 207 px gives the name exactly 873 px; its height
        // follows the parent's spec.
        textView.measure(makeExactSpec(width - dpToPx(69)), heightMeasureSpec)
        // The letter column stretches to match a text row taller than the minimum height
        if (textView.measuredHeight > minHeight) {
            letterView.measure(makeExactSpec(dpToPx(69)), makeExactSpec(textView.measuredHeight))
        } else {
            letterView.measure(makeExactSpec(dpToPx(69)), heightMeasureSpec)
        }

        // Height is the taller of the two columns; the letter is measured even when GONE, so its
        // height still counts.
        setMeasuredDimension(width, max(letterView.measuredHeight, textView.measuredHeight))
    }

    // '+' shows the hot label, '*' shows the location icon, anything else shows the letter itself
    fun setLetter(letter: Char?) {
        if (letter == null) {
            letterView.visibility = View.GONE
            return
        }

        letterView.visibility = View.VISIBLE
        // Cleared first so a recycled row that showed the location icon does not keep it under a
        // letter.
        letterView.background = null

        when (letter) {
            '+' -> {
                letterView.text = "热门"
                letterView.setDpTextSize(dpToPxFloat(24))
            }
            '*' -> {
                // Text is emptied so only the icon shows; if the drawable is missing, the
                // background stays null.
                letterView.text = ""

                letterView.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_location)?.let { drawable ->
                        drawable.setBounds(0, 0, dpToPx(32), dpToPx(32))
                        // The bounds set above are replaced in draw, which centres the 32 dp icon
                        // in the column.
                        CenteredIconDrawable(dpToPx(32), drawable)
                    }
            }
            else -> {
                letterView.text = letter.toString()
                letterView.setDpTextSize(dpToPxFloat(28))
            }
        }
    }

    // Draws the wrapped drawable at a fixed size, centered on the canvas
    class CenteredIconDrawable(private val size: Int, private val drawable: Drawable) : Drawable() {
        override fun draw(canvas: Canvas) {
            // Example: a 207 by 300 px canvas with size 96 puts the icon at left 55, top 102.
            val left = (canvas.width - size) / 2
            val top = (canvas.height - size) / 2
            drawable.setBounds(left, top, left + size, top + size)

            drawable.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
}
