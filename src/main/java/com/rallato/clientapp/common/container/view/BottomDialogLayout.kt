/*
 * A full-size custom layout that shows a half-transparent black mask, a white rounded panel rising
 * from the bottom edge, and a bold title. updateRatio drives the slide: it scales the mask's alpha
 * and stores the visible fraction of the panel, then requests a layout. onMeasure makes the panel
 * three quarters of the given height. onLayout then shows only that fraction of the panel above
 * the bottom edge and places the title a fixed offset below the panel's top, so the title moves
 * with the panel.
 */
package com.rallato.clientapp.common.container.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlin.math.roundToInt

@SuppressLint("SetTextI18n")
open class BottomDialogLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {
    /**
     * Visible fraction of the panel; it starts at 0, so until updateRatio is called the panel is
     * placed at the bottom edge with no visible height.
     */
    private var ratio = 0f
    val maskView: View
    protected val bgView: View
    val titleTv: AppCompatTextView
    private val titleOffset = dpToPx(28)

    init {
        maskView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            alpha = 0.5f
            background = solidCornersRect(Color.BLACK)
        }.also {
            addView(it)
        }

        bgView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable view consumes touches, so taps on the panel are not passed to views
            // beneath it.
            isClickable = true
            background = solidRoundRect(Color.WHITE, dpToPxFloat(32))
        }.also {
            addView(it)
        }

        titleTv = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setTextColor(Color.parseColor("#292A2D"))
            setTextSizePx(dpToPxFloat(32))
            setBoldText()
        }.also {
            addView(it)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        maskView.layoutWithDirection(0, 0)
        var height = bgView.measuredHeight
        // Ratios of 1 or more keep the full measured height. Example: measuredHeight 1000, panel
        // 750, ratio 0.4 gives height 300 and a panel top of 700.
        if (ratio < 1.0f) {
            height = (height * ratio).toInt()
        }
        maskView.layoutWithDirection(0, 0)
        // With ratio 0 the top is measuredHeight, which puts the panel at the bottom edge.
        bgView.layoutCenterHorizontal(measuredHeight - height)
        titleTv.layoutCenterHorizontal(bgView.top + titleOffset)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(maskView, widthMeasureSpec, heightMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)
        measureChild(
            bgView, widthMeasureSpec, makeExactSpec((height * .75f).roundToInt())
        )
        measureChild(this.titleTv, widthMeasureSpec, heightMeasureSpec)
    }

    fun updateRatio(ratio: Float) {
        // The alpha goes from 0 at ratio 0 to 0.5 at ratio 1, the value set in init.
        maskView.alpha = 0.5f * ratio
        this.ratio = ratio
        requestLayout()
    }
}
