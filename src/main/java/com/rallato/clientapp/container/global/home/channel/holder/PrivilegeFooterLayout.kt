/*
 * Builds a footer in code with a centered grey description above a gradient, shadowed button, and
 * stacks them vertically. Both children are created and added while the fields initialize, so the
 * description is always the first child and the button the second. onMeasure sums child heights
 * with their vertical margins, and onLayout centers each child horizontally, placing the button
 * under the description.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.forEach
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

class PrivilegeFooterLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) : CustomLayout(context, attr, def) {
    /**
     * Declared before the two views because their initializers read it, and property initializers
     * run top to bottom.
     */
    private val horizontalMargin = dpToPx(16)

    val descTv: AppCompatTextView = AppCompatTextView(context).apply {
        // -2 is WRAP_CONTENT for both width and height.
        layoutParams = ViewGroup.MarginLayoutParams(-2, -2).apply {
            setMargins(horizontalMargin, dpToPx(41), horizontalMargin, 0)
        }

        setTextColor(Color.parseColor("#B3B3B3"))
        setTextSizePx(dpToPxFloat(28))
        gravity = Gravity.CENTER_HORIZONTAL
        // Adding inside the initializer fixes child order to declaration order, which onMeasure's
        // forEach and onLayout rely on.
        addView(this)
    }

    val btn: AppCompatTextView = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-2, -2).apply {
            // The 128dp bottom margin is not used when placing the button; it only adds empty
            // space under it through the measured height.
            setMargins(horizontalMargin, dpToPx(40), horizontalMargin, dpToPx(128))
        }

        setTextColor(Color.WHITE)
        setTextSizePx(dpToPxFloat(32))

        minWidth = dpToPx(444)
        minHeight = dpToPx(88)
        gravity = Gravity.CENTER
        setPaddingSymmetric(dpToPx(40), dpToPx(20))

        background = gradientRoundRect(
                colors = intArrayOf(Color.parseColor("#5991FF"), Color.parseColor("#3D7CF6")),
                orientation = GradientDrawable.Orientation.TOP_BOTTOM,
                radius = dpToPxFloat(44)
        )

        // A 16dp blur offset 10dp downward in a translucent blue tints the button's text shadow.
        setShadowLayer(dpToPxFloat(16), 0F, dpToPxFloat(10), Color.parseColor("#663D7CF6"))

        addView(this)
    }

    init {
        // Lets child drawing extend past the children's own bounds instead of being clipped at
        // them.
        clipChildren = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        forEach { view ->
            measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
            height += view.measuredHeight + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        }

        setMeasuredDimension(getMeasureSize(widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // the button sits below the description, each offset by its own top margin
        layoutCenterHorizontal(descTv, (descTv.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
        // Horizontal margins do not affect placement here; they only narrow the width available to
        // each child during measurement.
        layoutCenterHorizontal(btn, descTv.bottom + ((btn.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
    }

}
