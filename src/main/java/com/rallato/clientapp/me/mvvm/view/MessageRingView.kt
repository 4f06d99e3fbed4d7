/*
 * Shows a ring icon with a count badge that overhangs the icon's top-right corner. setCount shows
 * or hides the badge and sets its text, and onLayout positions the badge only while it is visible,
 * using the icon's laid-out bounds. The badge background is one shared stroked drawable, so
 * setUiStyle can recolor its stroke in place while it also swaps the icon image. The stroke colors
 * come from fields that setStrokeColors fills, so custom colors take effect only on a setUiStyle
 * call made after setStrokeColors.
 */
package com.rallato.clientapp.me.mvvm.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class MessageRingView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**消息角标偏移-y*/
    private val countOffsetY = dpToPx(5)

    /**消息角标偏移-x*/
    private val countOffsetX = dpToPx(11)

    /**描边边框*/
    private val strokeWidth = dpToPx(2)

    /**描边颜色*/
    private var defaultStrokeColor = Color.WHITE
    /**
     * Stroke color for setUiStyle(true); it stays white, like the default color, until
     * setStrokeColors replaces it.
     */
    private var blackGoldStrokeColor = Color.WHITE

    /**
     * A single instance serves as the badge background, so setStroke calls in setUiStyle change
     * the visible badge without reassigning it; the stroke starts white around the fixed fill
     * color.
     */
    private val ringDrawable: GradientDrawable = strokeFilledRoundRect(
        Color.WHITE, strokeWidth, Color.parseColor("#FF4646"), dpToPxFloat(16)
    )

    val ringIv: AppCompatImageView

    private val countTv: AppCompatTextView

    init {
        ringIv = createAppCompatImageView {
            layoutParams = ViewGroup.LayoutParams(dpToPx(48), dpToPx(48))
            setImageResource(R.mipmap.common_icon_ring)
        }

        // A 32dp square with the drawable's 16dp radius gives a round badge; it starts GONE, so
        // nothing shows until setCount gets a positive count.
        countTv = createAppCompatTextView {
            layoutParams = ViewGroup.LayoutParams(dpToPx(32), dpToPx(32))
            background = ringDrawable
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            visibility = GONE
            setTextSizePx(dpToPxFloat(18))
        }
    }

    /**
     * The badge's right edge lands at ringIv.right + countOffsetX, so it overhangs the icon by
     * 11dp to the right and 5dp above its top.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        ringIv.layoutCenter()
        if (countTv.visibility == View.VISIBLE) {
            val countLeft = ringIv.right + countOffsetX - countTv.measuredWidth
            val countTop = ringIv.top - countOffsetY
            countTv.layoutWithDirection(countLeft, countTop)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Children are measured here because onLayout reads countTv.measuredWidth to place the
        // badge.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    fun setStrokeColors(defaultStrokeColor: Int, blackGoldStrokeColor: Int) {
        this.defaultStrokeColor = defaultStrokeColor
        this.blackGoldStrokeColor = blackGoldStrokeColor
    }

    /**
     * 设置消息数量
     */
    fun setCount(count: Int) {
        // Zero or negative counts hide the badge; 7 shows "7" and 150 is capped to "99"; text is
        // only written while visible.
        countTv.visibility = if (count > 0) View.VISIBLE else View.GONE
        if (countTv.visibility == View.VISIBLE) countTv.text = count.coerceAtMost(99).toString()
    }

    /**
     * Only the stroke color and the icon image change; the badge fill and stroke width stay the
     * same.
     */
    fun setUiStyle(blackGoldStyle: Boolean) {
        if (blackGoldStyle) {
            ringDrawable.setStroke(strokeWidth, blackGoldStrokeColor)
            ringIv.setImageResource(R.mipmap.common_icon_ring_white)
        } else {
            ringDrawable.setStroke(strokeWidth, defaultStrokeColor)
            ringIv.setImageResource(R.mipmap.common_icon_ring)
        }
    }

}
