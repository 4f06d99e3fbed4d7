/*
 * Builds a button from a full-size background view with a text box inset on top of it. Measuring
 * shrinks the text to the button's size minus fixed side, top and bottom margins. Layout then
 * centres the text horizontally below the top margin, so onMeasure has to run before onLayout
 * reads these sizes.
 */
package com.rallato.clientapp.home.innovation.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class RegionInnovationBottomBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CustomLayout(context, attrs, defStyleAttr) {

    private val backgroundView: View

    private val topMargin = dpToPx(8)

    private val horizontalPadding = dpToPx(12)

    val textTv: AppCompatTextView

    private val bottomMargin = dpToPx(16)

    init {
        val backgroundView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundResource(R.drawable.bg_region_innovation_big_btn)
        }
        // Added before textTv so it is drawn first, and the text box with its own gradient and
        // stroke sits over it.
        addView(backgroundView)
        this.backgroundView = backgroundView

        val textTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setTextColor(Color.parseColor("#5F667D"))
            setTextSizePx(dpToPxFloat(28))
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#D9DCEA")
                )
            ).apply {
                setStroke(dpToPx(1), Color.parseColor("#B5BEDA"))
                cornerRadius = dpToPxFloat(12)
            }
            gravity = Gravity.CENTER
        }
        addView(textTv)
        this.textTv = textTv
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        backgroundView.layoutWithDirection(0, 0)
        // With the exact height set in onMeasure, the text ends bottomMargin above the button's
        // bottom edge, so that strip of backgroundView stays visible.
        textTv.layoutCenterHorizontal(topMargin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(backgroundView, widthMeasureSpec, heightMeasureSpec)
        // Example: a button measured at 104 dp tall gives a text height of 104 − 8 − 16 = 80 dp,
        // and the width loses 12 dp on each side.
        val textWidth = getMeasureSize(widthMeasureSpec) - horizontalPadding * 2
        val textHeight = getMeasureSize(heightMeasureSpec) - topMargin - bottomMargin
        measureChild(textTv, makeExactSpec(textWidth), makeExactSpec(textHeight))
    }

}
