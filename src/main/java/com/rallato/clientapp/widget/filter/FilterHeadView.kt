/*
 * Draws a filter tab with a one-line name and an arrow icon centred as a pair. It keeps two
 * separate flags: selected, which colours the text and the arrow, and expanded, which turns the
 * arrow. A click passes through loginInterceptor when one is set; toggle then notifies the click
 * listener and flips the expansion, reporting the new state. onMeasure decides whether the name
 * fits beside the gap and the icon, and onLayout repeats the same ellipsis check to place them.
 */
package com.rallato.clientapp.widget.filter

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
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.R

class FilterHeadView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : CustomLayout(context, attrs, defStyleAttr) {

    private var expanded: Boolean = false
    private var select: Boolean = false

    private var filterHeadClickListener: ((FilterHeadView) -> Unit)? = null
    var onFilterHeadViewClickListener: ((FilterHeadView) -> Unit)?
        get() = filterHeadClickListener
        set(value) {
            filterHeadClickListener = value
        }

    private var stateChangeListener: ((expand: Boolean) -> Unit)? = null
    var onStateChangeListener: ((expand: Boolean) -> Unit)?
        get() = stateChangeListener
        set(value) {
            stateChangeListener = value
        }

    var defaultText: String? = null
        set(value) {
            field = value
            tvName.text = value
        }

    /**
     * Receives the toggle action and decides whether and when to run it. When it is null, clicks
     * toggle directly.
     */
    var loginInterceptor: (((() -> Unit) -> Unit)?)? = null

    /**
     * Created lazily and added as a child on first access, so the first use of tvName or icon also
     * attaches that view.
     */
    val tvName: AppCompatTextView by lazy {
        createNameView(context)
    }
    private val iconGap: Int = dpToPx(8)
    private val icon: AppCompatImageView by lazy {
        createIconView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context) : this(context, null)

    init {
        setOnClickListener {
            if (loginInterceptor != null) {
                loginInterceptor?.invoke { toggle() }
            } else {
                toggle()
            }
        }
    }

    private fun createNameView(context: Context): AppCompatTextView {
        val tv = AppCompatTextView(context)
        tv.setTextSizePx(dpToPxFloat(26))
        tv.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected),
                ),
                intArrayOf(
                    Color.parseColor("#3981F4"),
                    Color.parseColor("#292A2D"),
                ),
            ),
        )
        tv.text = "全国"
        tv.setMaxLines(1)
        tv.ellipsize = TextUtils.TruncateAt.END
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(tv)
        return tv
    }

    private fun createIconView(context: Context): AppCompatImageView {
        val iv = AppCompatImageView(context)
        iv.layoutParams = ViewGroup.LayoutParams(dpToPx(24), dpToPx(24))
        // mutate gives this view its own drawable state, so the tinting here and in setSelect does
        // not change other users of the same resource.
        val upIcon = ContextCompat.getDrawable(context, R.drawable.pub_up_arrow)
        if (upIcon != null) {
            val drawable = upIcon.mutate()
            if (drawable != null) {
                drawable.setBounds(0, 0, dpToPx(24), dpToPx(24))
                drawable.setTint(Color.parseColor("#C8CDD4"))
                iv.setBackgroundDrawable(drawable)
            }
        }
        addView(iv)
        iv.rotation = 180f
        return iv
    }

    /**
     * Clears the selection, restores defaultText if one is set, and collapses without calling
     * onStateChangeListener.
     */
    fun resetState() {
        setSelect(false)
        defaultText?.let {
            tvName.text = it
        }
        collapse()
    }

    fun collapse() {
        expanded = false
        icon.rotation = 180.0f
    }

    fun expand() {
        expanded = true
        icon.rotation = 0.0f
    }

    /**
     * Only this method and expandIfCollapsed notify the state listener, and only when the state
     * actually changes.
     */
    fun collapseIfExpanded() {
        if (expanded) {
            collapse()
            stateChangeListener?.invoke(expanded)
        }
    }

    fun expandIfCollapsed() {
        if (!expanded) {
            expand()
            stateChangeListener?.invoke(expanded)
        }
    }

    @JvmName("isSelect")
    fun isSelect(): Boolean = select

    @JvmName("setSelect")
    fun setSelect(select: Boolean) {
        this.select = select
        tvName.isSelected = this.select
        val iconColor = Color.parseColor(if (select) "#3981F4" else "#C8CDD4")
        val iconDrawable = icon.background
        if (iconDrawable != null) {
            iconDrawable.setTint(iconColor)
        }
    }

    /**
     * The click listener runs before the state flips, so it still sees the old expanded value.
     */
    private fun toggle() {
        filterHeadClickListener?.invoke(this)
        if (expanded) {
            collapseIfExpanded()
        } else {
            expandIfCollapsed()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // If the name is ellipsized, the gap is dropped. For example, with width 300, name 100,
        // icon 48 and gap 16, the left edge is (300-100-16-48)/2 = 68 and the icon starts at
        // 168+16 = 184.
        val showEllipsis = tvName.layout.getEllipsisCount(0) > 0
        val textLeftMarginStart = if (showEllipsis) {
            (measuredWidth - tvName.measuredWidth - icon.measuredWidth) / 2
        } else {
            (measuredWidth - tvName.measuredWidth - iconGap - icon.measuredWidth) / 2
        }
        tvName.layoutCenterVertical(textLeftMarginStart)
        if (showEllipsis) {
            icon.layoutCenterVertical(tvName.right)
        } else {
            icon.layoutCenterVertical(tvName.right + iconGap)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)
        measureChild(icon, widthMeasureSpec, heightMeasureSpec)
        // The name is first measured with the space left after the icon and the gap. If it still
        // ellipsizes, it is measured again with the gap given back, and onLayout then places the
        // icon flush against it.
        measureChild(tvName, makeUnspecifiedSpec(width - icon.measuredWidth - iconGap), heightMeasureSpec)
        val showEllipsis = tvName.layout.getEllipsisCount(0) > 0
        if (showEllipsis) {
            measureChild(tvName, makeUnspecifiedSpec(width - icon.measuredWidth), heightMeasureSpec)
        }
        // The view takes the sizes read from the specs, whatever size its children need.
        setMeasuredDimension(width, height)
    }


}
