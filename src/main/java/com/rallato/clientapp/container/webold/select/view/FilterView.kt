/*
 * Shows one filter group as a bold title above a grid of tabs, four per row, and handles taps on
 * those tabs. Setting data rebuilds the tabs from the group's entries. onMeasure writes each tab's
 * position into its PositionedItem, and onLayout places the tabs there. Tapping an unselected tab
 * selects it, sometimes after login, then routes to that entry's path and finishes a hosting
 * Activity; tapping the selected tab calls the close listener instead.
 */
package com.rallato.clientapp.container.webold.select.view

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.config.LoginProvider
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.webold.select.Filter
import com.rallato.clientapp.container.webold.select.MoreFilter
import com.rallato.clientapp.vendor.utils.setTextSizePx

class FilterView(context: Context) : CustomLayout(context) {

    private val titleView = AppCompatTextView(context).apply {
        maxLines = 1
        setTextSizePx(dpToPxFloat(26))
        setTextColor(Color.parseColor("#637698"))
        paint.isFakeBoldText = true
        text = "标题"
    }

    init {
        addView(titleView)
    }

    private val items = arrayListOf<PositionedItem>()

    private val spacing = dpToPx(12)

    private val titleGap = dpToPx(18)

    var data: MoreFilter? = null
        set(value) {
            field = value
            populate(value)
        }

    var onItemClick: OnCloseListener? = null

    /**
     * Text colour and rounded background both switch on the selected state, so toggling isSelected
     * is enough to restyle a tab. The tab is added to this view inside apply, so callers must not
     * add it again.
     */
    private fun createTab(text: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                    intArrayOf(Color.parseColor("#292A2D"), Color.WHITE)
                )
            )
            background = StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_selected),
                    solidRoundRect(Color.parseColor("#3981F4"), dpToPxFloat(8))
                )
                addState(
                    intArrayOf(-android.R.attr.state_selected),
                    solidRoundRect(Color.parseColor("#F5F5F5"), dpToPxFloat(8))
                )
            }
            setTextSizePx(dpToPxFloat(24))
            this.text = text
            maxLines = 1
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.END
            setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12))
            addView(this)
        }
    }

    /**
     * Removes the title and the old tabs before rebuilding, so null data leaves the view empty.
     * Each tab starts selected when its entry's isSelect is set.
     */
    private fun populate(moreFilter: MoreFilter?) {
        removeAllViews()
        items.clear()
        if (moreFilter != null) {
            addView(titleView)
            titleView.text = moreFilter.name
            moreFilter.infos?.forEach { filter ->
                val tab = createTab(filter.name ?: "")
                tab.setOnClickListener {
                    onItemClicked(tab, filter)
                }
                tab.isSelected = filter.isSelect
                items.add(PositionedItem(view = tab, filter = filter))
            }
        }

        requestLayout()
    }

    private fun onItemClicked(it: AppCompatTextView, filter: Filter) {
        if (!it.isSelected) {
            // Entries with ifLogin 1 go through LoginProvider first. The businessSource label
            // includes the entry's name, and the callback given to requireLogin runs the same
            // selection as a direct tap.
            if (filter.ifLogin == 1) {
                val params = ArrayMap<String, String>().apply {
                    put("businessSource", "APP企业详情页-下拉菜单-${filter.name}")
                }
                LoginProvider.requireLogin(it.context, params) {
                    onLoginSuccess(it, filter)
                }
            } else {
                selectItem(it, filter)
            }
        } else {
            onItemClick?.close()
        }
    }

    /**
     * Clears the flag on every entry and tab of this group only, so other groups keep their
     * selection. It then marks the tapped tab, routes through the entry's path, and closes the
     * hosting Activity when there is one.
     */
    private fun selectItem(it: View, filter: Filter) {
        items.forEach { positionedItem ->
            positionedItem.filter.isSelect = false
            positionedItem.view.isSelected = false
        }
        it.isSelected = true
        context.run {
            QZDRouterSchemeParser.match2(this, filter.path ?: "", null)
            if (this is Activity) {
                finish()
            }
        }
    }

    private fun onLoginSuccess(it: AppCompatTextView, filter: Filter) {
        selectItem(it, filter)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        titleView.layoutWithDirection(0, 0)
        items.forEach {
            it.view.layoutWithDirection(it.left, it.top)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)

        // Four tabs per row, separated by spacing
        val tabWidth = makeExactSpec((width - spacing * 3) / 4)
        titleView.measure(makeUnspecifiedSpec(width - spacing * 2), heightMeasureSpec)
        items.forEach {
            it.view.measure(tabWidth, heightMeasureSpec)
        }

        // The first row starts titleGap below the title.
        var y = titleGap + titleView.measuredHeight
        var x = 0

        // Rows wrap when the next tab would overrun the width. Example: a width of 700 and a
        // spacing of 12 give tabs 166 wide at x 0, 178, 356 and 534; the fifth would end at 878,
        // so it starts a new row one spacing plus its own height lower.
        items.forEach {
            val itemWidth = it.view.measuredWidth
            if (x + itemWidth > width) {
                x = 0
                y += spacing + it.view.measuredHeight
            }
            it.left = x
            it.top = y
            x += it.view.measuredWidth + spacing
        }

        // Height ends at the bottom of the last tab, with no bottom padding. Without tabs only the
        // title counts, and titleGap is dropped.
        val selfHeight = if (items.isEmpty()) {
            titleView.measuredHeight
        } else {
            val item = items.last()
            item.top + item.view.measuredHeight
        }

        setMeasuredDimension(width, selfHeight)
    }

    interface OnCloseListener {
        fun close()
    }

    /**
     * left and top are written by onMeasure and read by onLayout.
     */
    inner class PositionedItem(val view: AppCompatTextView, val filter: Filter, var left: Int = 0, var top: Int = 0)
}
