/*
 * Builds a vertical group in a filter panel: a bold title followed by one GroupItemView for each
 * entry of the bound MoreFilter's list1. Assigning data rebuilds all children and requests a new
 * layout. Measuring sums the children's heights and adds 24dp, and layout stacks the children top
 * to bottom in the order they were added. The permission flag passed to every item is true when
 * the parent granted it or the filter has a non-empty featureCode, and that same featureCode test
 * adds the GradientTagDrawable tag beside the title.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.SelectableItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.MoreFilter
import com.rallato.clientapp.vendor.utils.setTextSizePx
import ui.drawable.GradientTagDrawable

@SuppressLint("ViewConstructor")
class GroupMoreFilterView(
    context: Context,
    // 父控件的权限控制
    val parentPermission: Boolean
) : CustomLayout(context), SelectableItem {
    /**
     * Any assignment, including null, rebuilds the children at once; null data leaves only a title
     * with null text and no items.
     */
    var data: MoreFilter? = null
        set(value) {
            field = value
            renderData(field)
        }

    /**
     * One instance is reused across rebinds: removeAllViews detaches it, and renderData adds it
     * back before any item so it stays first.
     */
    private val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        maxLines = 1
        setTextSizePx(26.dpToPxFloat())
        setTextColor(Color.parseColor("#292A2D"))
        paint.isFakeBoldText = true
        setPadding(0, 20.dpToPx(), 0, 20.dpToPx())
        compoundDrawablePadding = 4.dpToPx()
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context) : this(context, false)

    private fun renderData(data: MoreFilter?) {
        // Clearing first keeps repeated assignments from piling up item views.
        removeAllViews()
        titleView.text = data?.name

        val featureCode = !data?.featureCode.isNullOrEmpty()
        val permission = parentPermission || featureCode

        if (featureCode) {
            titleView.setCompoundDrawables(null, null, GradientTagDrawable(context), null)
        } else {
            titleView.setCompoundDrawables(null, null, null, null)
        }

        addView(titleView)
        data?.list1?.forEach {
            addView(GroupItemView(context, permission).apply {
                setData(it)
            })
        }

        requestLayout()
    }

    /**
     * Elvis binds tighter than the comparison, so this is (size ?: 0) > 0; it is true only when
     * list1 is non-null and non-empty.
     */
    override fun isMoreEnabled() = data?.list1?.size ?: 0 > 0

    override fun isRemovable() = false

    override val type: Int get() = 4

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredHeight = 0
        children.forEach {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            measuredHeight += it.measuredHeight
        }
        // onLayout never uses these 24dp, so they remain as blank space under the last child.
        measuredHeight += 24.dpToPx()
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var offsetY = 0
        children.forEach {
            // Each child goes at x 0 and the running y. For example, a 70px title followed by two
            // 50px items are placed at y 0, 70 and 120.
            it.layoutWithDirection(0, offsetY)
            offsetY += it.measuredHeight
        }
    }
}
