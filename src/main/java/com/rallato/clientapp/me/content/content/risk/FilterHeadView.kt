/*
 * A tappable header that shows a one-line name followed by an arrow icon, and toggles between
 * expanded and collapsed on each click. A click calls expand or collapse. These update the arrow's
 * rotation and tint, then report the new state to onStateChangeListener, but only when the state
 * actually changed. The selected flag, set through setSelect, drives the name's text color and the
 * arrow's tint while collapsed. onMeasure sizes the view to fit the name, an 8 dp gap and the
 * icon, dropping the gap when the name must be ellipsized, and onLayout makes the same check to
 * place both children.
 */
package com.rallato.clientapp.me.content.content.risk

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FilterHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CustomLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the new expanded value; it is invoked only from expand and collapse, and only when
     * the state really changes.
     */
    var onStateChangeListener:((Boolean)->Unit)? = null

    private val iconSpacing = dpToPx(8)

    /**
     * Starts false, matching the 180 degree rotation the icon is created with.
     */
    private var expanded = false

    /**
     * Kept so showCollapsed can restore the selection-based tint after the expanded tint.
     */
    private var selected = false

    /**
     * Built on first access; the factory also adds the view as a child, so it joins the hierarchy
     * the first time any method touches it.
     */
    private val icon by lazy { createIcon(context, this) }

    val tvName by lazy { createTvName(context, this) }

    init {
        // Every click flips the state, so the listener fires once per click.
        setOnClickListener {
            if (expanded) {
                collapse()
            } else {
                expand()
            }
        }
        setWillNotDraw(false)
    }

    private fun showCollapsed() {
        expanded = false
        icon.rotation = 180f
        // The collapsed tint follows the selection, the same rule setSelect applies.
        icon.background?.setTint(Color.parseColor(if (selected) "#3981F4" else "#C8CDD4"))
    }

    private fun showExpanded() {
        expanded = true
        icon.rotation = 0f
        // Expanded always uses the accent tint, whatever the selection.
        icon.background?.setTint(Color.parseColor("#3981F4"))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // an ellipsized name leaves no room for the spacing before the icon
        val ellipsized = tvName.layout.getEllipsisCount(0)>0
        // Centers the group of name, gap and icon horizontally, e.g. a 300 px width with a 200 px
        // name, 16 px gap and 48 px icon gives x = 18.
        val x = if (ellipsized) (measuredWidth - tvName.measuredWidth - icon.measuredWidth) / 2
        else (measuredWidth - tvName.measuredWidth - iconSpacing - icon.measuredWidth) / 2

        tvName.layoutCenterVertical(x)
        if (ellipsized) {
            // Without a gap the icon starts right at the name's right edge.
            icon.layoutCenterVertical(tvName.right)
        } else {
            icon.layoutCenterVertical(tvName.right + iconSpacing)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)
        // The icon is measured first because its width is subtracted from the space offered to the
        // name.
        measureChild(icon, widthMeasureSpec, heightMeasureSpec)
        measureChild(
            tvName, makeUnspecifiedSpec(width - icon.measuredWidth - iconSpacing), heightMeasureSpec
        )

        val spacing = when {
            // If the first line came out ellipsized, the name is measured again with the gap
            // handed back, e.g. a 400 px width and 48 px icon first offers 336 px, then 352 px,
            // and the gap becomes 0.
            tvName.layout.getEllipsisCount(0)>0 -> {
                measureChild(tvName, makeUnspecifiedSpec(width - icon.measuredWidth), heightMeasureSpec)
                0
            }
            else -> iconSpacing
        }
        // The width is the tight sum of the parts rather than the offered width; the height is
        // taken from the spec.
        setMeasuredDimension(icon.measuredWidth + tvName.measuredWidth + spacing, height)
    }

    fun setSelect(select: Boolean) {
        selected = select
        // The selected state picks the text color from tvName's ColorStateList.
        tvName.isSelected = select
        icon.background?.setTint(Color.parseColor(if (select) "#3981F4" else "#C8CDD4"))
    }

    fun collapse() {
        if (expanded) {
            showCollapsed()
            onStateChangeListener?.let { it(expanded) }
        }
    }

    fun expand() {
        if (!expanded) {
            showExpanded()
            onStateChangeListener?.let { it(expanded) }
        }
    }

    companion object {
        private fun createIcon(context: Context, parent: FilterHeadView): AppCompatImageView {
            return AppCompatImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    parent.dpToPx(
                        24
                    ), parent.dpToPx(24)
                )
                // mutate keeps the tint set later from affecting other users of the same drawable
                // resource.
                ContextCompat.getDrawable(context, R.drawable.pub_up_arrow)
                    ?.mutate()
                    ?.let {
                        it.setBounds(0, 0, parent.dpToPx(24), parent.dpToPx(24))
                        it.setTint(Color.parseColor("#C8CDD4"))
                        setBackgroundDrawable(it)
                    }
                parent.addView(this)
                // Starts in the collapsed pose, matching expanded = false.
                rotation = 180f
            }
        }

        private fun createTvName(context: Context, parent: FilterHeadView): AppCompatTextView {
            return AppCompatTextView(context).apply {
                setTextSizePx(parent.dpToPxFloat(26))
                // Selected text uses the same accent color as the expanded or selected arrow.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                        ), intArrayOf(
                            Color.parseColor("#3981F4"),
                            Color.parseColor("#292A2D")
                        )
                    )
                )
                text = "全部类型"
                maxLines = 1
                // With one line and end ellipsizing, long names get cut, which onMeasure and
                // onLayout detect through getEllipsisCount.
                maxEms = 19
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                parent.addView(this)
            }
        }
    }

}
