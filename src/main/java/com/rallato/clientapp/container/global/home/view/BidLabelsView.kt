/*
 * Lays out three pill-shaped labels in rows that wrap, showing at most two rows. The labels are
 * public and are added as children in the order they are declared, so callers set their text and
 * visibility; hidden labels take no space. onMeasure chooses one row or two from the total width
 * of the visible labels. onLayout places them left to right, starts a new row when one does not
 * fit, and stops once a row would begin below the measured height.
 */
package com.rallato.clientapp.container.global.home.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.roundRadius

class BidLabelsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CustomLayout(context, attrs, defStyleAttr) {

    private val spacing = dpToPx(12)

    /**
     * Unlike the other two labels, no text colour or background is set here.
     */
    val tvResult = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(40))
        roundRadius = dpToPxFloat(24)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setPadding(dpToPx(12), 0, dpToPx(12), 0)
        visibility = View.GONE
        // Inside apply, this is the label, so each label adds itself to the layout as it is built.
        addView(this)
    }

    val provinceCity = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(40))
        roundRadius = dpToPxFloat(24)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setPadding(dpToPx(12), 0, dpToPx(12), 0)
        setTextColor(Color.parseColor("#7185A5"))
        background = solidRoundRect(Color.parseColor("#269FACC3"), dpToPxFloat(8))
        visibility = View.GONE
        addView(this)
    }

    val goods = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(40))
        roundRadius = dpToPxFloat(24)
        maxLines = 1
        gravity = Gravity.CENTER
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dpToPx(12), 0, dpToPx(12), 0)
        setTextColor(Color.parseColor("#7185A5"))
        background = solidRoundRect(Color.parseColor("#269FACC3"), dpToPxFloat(8))
        visibility = View.GONE
        addView(this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val visibleChildren = children.filter { it.visibility == View.VISIBLE }
        var offsetX = 0
        var offsetY = 0
        visibleChildren.forEach { child ->
            if (offsetY >= measuredHeight) return
            // The space left on this row after the child; zero still fits. offsetX already
            // includes the gap after the previous label.
            val remainWidth = measuredWidth - offsetX - child.measuredWidth
            if (remainWidth >= 0) {
                child.layoutWithDirection(offsetX, offsetY)
                offsetX += child.measuredWidth + spacing
            } else {
                // A label that does not fit starts a new row one label height plus spacing lower.
                // If that row is at or past the measured height, this label and all later ones are
                // not placed.
                offsetY += child.measuredHeight + spacing
                if (offsetY >= measuredHeight) return
                child.layoutWithDirection(0, offsetY)
                offsetX = child.measuredWidth + spacing
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var contentHeight = 0
        var contentWidth = 0
        val measureWidth = widthMeasureSpec.getMeasureSize()
        val visibleChildren = children.filter { it.visibility == View.VISIBLE }
        visibleChildren.forEach { child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Adds each visible width plus a gap, and the trailing gap is removed afterwards. For
            // example, widths 200, 250 and 220 with a 36 px gap give 742.
            contentWidth += (child.measuredWidth + spacing)
            contentHeight = contentHeight.coerceAtLeast(child.measuredHeight)
        }
        contentWidth -= spacing
        if (contentHeight > 0) {
            // A total wider than the available width reserves two rows, otherwise one: 742 against
            // 600 gives twice the label height plus spacing. With no visible labels the view is 0
            // by 0.
            if (contentWidth > measureWidth) {
                setMeasuredDimension(measureWidth, contentHeight * 2 + spacing)
            } else {
                setMeasuredDimension(measureWidth, contentHeight)
            }
        } else {
            setMeasuredDimension(0, 0)
        }
    }
}
