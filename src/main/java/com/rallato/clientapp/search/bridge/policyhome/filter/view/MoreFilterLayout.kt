/*
 * Lays out a titled group of filter options as wrapping chips, each bound to a FilterProject whose
 * isSelect flag mirrors the chip's selected state. Assigning data rebuilds all children and
 * itemList. onMeasure then computes each chip's row position into its FlowItem, and onLayout
 * places the chips from those stored positions below the title. Clicks go through onItemClick,
 * which applies single or multiple selection according to multiple, writes isSelect back into the
 * data and reports the changed project to the listener. Options whose project_id is "14" get a
 * badge when fileType is on, and they are not clickable when no user id is present.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.bridge.policyhome.bean.FilterProject
import com.rallato.clientapp.vendor.utils.setTextSizePx

@SuppressLint("ViewConstructor")
internal class MoreFilterLayout(context: Context, val title: String, private val multiple: Boolean = false) : CustomLayout(context) {


    /**
     * 标题
     */
    private val titleView: AppCompatTextView

    /**
     * 水平间隔
     */
    private val horizontalGap = dpToPx(22)

    /**
     * 垂直间隔
     */
    private val verticalGap = dpToPx(16)

    /**
     * 数据源
     */
    private var dataList: List<FilterProject>? = null

    /**
     * 当前fileType 是什么
     */
    private var fileType: Boolean = false

    /**
     *  过虑监听
     */
    private var filterListener: ((FilterProject) -> Unit)? = null

    /**
     * 所有子控件集合
     */
    private val itemList = mutableListOf<FlowItem>()

    /**
     * Assigning a list, or null, rebuilds every option view from it. The FilterProject objects in
     * the list are kept and their isSelect flags are changed in place as selections change.
     */
    var data: List<FilterProject>?
        get() = dataList
        set(value) {
            dataList = value
            renderItems(value)
        }


    var onFilterItemStateChange: ((FilterProject) -> Unit)?
        get() = filterListener
        set(value) {
            filterListener = value
        }



    init {

        titleView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#768AA5"))
            setTextSizePx(dpToPxFloat(26))
            text = title
            setBoldText()
            layoutParams = generateDefaultLayoutParams()
        }.also { addView(it) }

    }


    /**
     * Only stores the flag. It takes effect at the next data assignment, because renderItems reads
     * it there, so it must be set before data to affect the chips.
     */
    fun setFileTYpe(fileType: Boolean) {
        this.fileType = fileType
    }


    /**
     * 创建内容item
     */
    private fun createFilterItem(title: String) = AppCompatTextView(context).apply {
        // The first state set matches every unselected chip, so unselected text is dark, and
        // selected text is white over the blue selected background.
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(
                    Color.parseColor("#292A2D"),
                    Color.WHITE,
                    Color.parseColor("#575757")
                )
            )
        )
        background = StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_selected),
                solidRoundRect(
                    color = Color.parseColor("#3981F4"),
                    radius = dpToPxFloat(14)
                )
            )
            addState(
                intArrayOf(-android.R.attr.state_selected),
                solidRoundRect(
                    color = Color.parseColor("#EFF2F6"),
                    radius = dpToPxFloat(14)
                )
            )
        }
        setTextSizePx(dpToPxFloat(26))
        text = title
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setPadding(dpToPx(20), dpToPx(12), dpToPx(20), dpToPx(12))
    }


    /**
     * 创建 一个企业版本的 item
     * @param title [String] 文本
     */
    private fun createBadgedItem(title: String) = FrameLayout(context).apply {
        // The chip sits at the bottom-start corner with a 13 top margin and a 43 end margin. That
        // leaves room for the badge, which is pinned to the top-end corner and overlaps it.
        addView(createFilterItem(title).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.BOTTOM
                topMargin = dpToPx(13)
                marginEnd = dpToPx(43)
            }
        })
        addView(createEnterpriseBadge().apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            }
        })
    }

    /**
     * 创建未登录的 Item
     * @param text [String] 展示文本
     */
    private fun createLockedItem(text: String) = FrameLayout(context).apply {
        // Uses the same geometry as the badged item, but the text has a fixed grey color with no
        // selected states, and renderItems never attaches a click listener to this container.
        addView(AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#A8B0BC"))
            background = solidRoundRect(
                color = Color.parseColor("#EFF2F6"),
                radius = dpToPxFloat(14)
            )
            setTextSizePx(dpToPxFloat(26))
            this.text = text
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(dpToPx(20), dpToPx(12), dpToPx(20), dpToPx(12))
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.BOTTOM
                topMargin = dpToPx(13)
                marginEnd = dpToPx(43)
            }
        })

        addView(createEnterpriseBadge().apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP or Gravity.END
            }
        })
    }




    private fun createEnterpriseBadge() = AppCompatTextView(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = dpToPxFloat(6)
            colors = intArrayOf(Color.parseColor("#FFF5D7"), Color.parseColor("#EBD495"))
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            setStroke(dpToPx(1), Color.parseColor("#EFD8AD"))
        }

        text="企业版"
        setTextColor(Color.parseColor("#5A2A00"))
        setTextSizePx(dpToPxFloat(22))
        setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))
    }


    /**
     * 重新渲染item
     */
    private fun renderItems(project: List<FilterProject>?) {
        // The title is re-added after clearing so it stays a child. itemList is rebuilt alongside
        // and never holds the title, which keeps the title out of the row calculations.
        removeAllViews()
        addView(titleView)
        itemList.clear()
        // A null list leaves only the title. The locked item is used only when fileType is on,
        // project_id is "14" and the session provider returns a null user id. With a user id the
        // same option becomes a clickable badged item, and every other option is a plain chip.
        project?.forEach { item ->
            val view = if (fileType && item.project_id == "14" && AppSessionHolder.provider.getUserId() == null) {
                createLockedItem(item.project_name.orEmpty())
            } else {
                (if (fileType && item.project_id == "14") createBadgedItem(item.project_name.orEmpty()) else createFilterItem(item.project_name.orEmpty())).apply {
                    // The listener and isSelected are set on the returned view. For a badged item
                    // that view is the FrameLayout, whose setSelected passes the state down to the
                    // inner chip.
                    setOnClickListener {
                        onItemClick(this@MoreFilterLayout, item, this)
                    }
                    // Initial selection comes from the data, so entries that already have isSelect
                    // set are rendered as selected.
                    isSelected = item.isSelect
                }
            }

            addView(view)
            // Positions start at 0 and are filled in by the next onMeasure.
            itemList.add(FlowItem(view, item, 0, 0))
        }
        // 通知刷新布局
        requestLayout()
    }

    /**
     * 重置选项
     */
    fun resetSelection() {
        // Clears every selection, then selects the first option only when its project_id is null.
        // The filter listener is not called.
        itemList.forEach {
            it.data.isSelect = false
            it.view.isSelected = false
        }

        itemList.firstOrNull()
            ?.takeIf { it.data.project_id == null }
            ?.also {
                it.view.isSelected = true
                it.data.isSelect = true
            }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        titleView.layoutWithDirection(dpToPx(4), 0)

        // Chips are offset by the title height plus 24, the same amount onMeasure adds to the
        // measured height.
        val h = titleView.measuredHeight + dpToPx(24)
        itemList.forEach { item ->
            item.view.layoutWithDirection(item.x, item.y + h)
        }
    }


    /**
     * 测量宽度, 影响控件高度
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val targetWidth = getMeasureSize(widthMeasureSpec)
        val itemWidthSpec = makeUnspecifiedSpec(targetWidth)

        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)

        // Children are measured with an unspecified width so each chip takes its natural width.
        // Wrapping is decided by the loop below, not by the spec.
        children.forEach {
            it.measure(itemWidthSpec, heightMeasureSpec)
        }

        // 最小高度
        val minHeight = itemList.minOfOrNull { it.view.measuredHeight } ?: 0
        // 步长值
        val step = minHeight + verticalGap

        // 步长值 x  轴值
        var x = 0
        // 步长值 y  轴值
        var y = 0

        itemList.forEach { item ->
            val w = item.view.measuredWidth
            val h = item.view.measuredHeight

            // A row wraps when the next chip would go past targetWidth. With targetWidth 500, a
            // gap of 22 and widths 200, 200 and 150, the chips get x = 0 and x = 222. For the
            // third, 444 + 150 = 594 > 500, so it moves to x = 0 on the next row, at y = step.
            if (x + w > targetWidth) {
                y += step
                x = 0
            }
            item.x = x
            // Chips taller than the shortest are raised by the difference so every bottom in a row
            // lines up at y + minHeight. With minHeight 60, a 73-tall badged chip in the row at y
            // = 76 gets y = 63. In the first row this value goes negative, and the chip reaches
            // into the 24 gap under the title.
            item.y = if (h > minHeight) y - (h - minHeight) else y
            x += w + horizontalGap
        }

        // Content height is the last chip's y plus one step, so it includes a trailing
        // verticalGap. With no items it is 0, and only the title and the gap remain.
        val h = itemList.lastOrNull()?.let { it.y + step } ?: 0

        setMeasuredDimension(targetWidth, h + titleView.measuredHeight + dpToPx(24))
    }


    /**
     * 点击事件
     */
    private fun onItemClick(layout: MoreFilterLayout, project: FilterProject, view: View) {

        // In single mode, a click on the already selected option returns early with no callback,
        // so that option stays selected. Otherwise every option is cleared first, so the toggle
        // below always selects the clicked one.
        if (!layout.multiple) {
            if (project.isSelect) {
                return
            }
            layout.itemList.forEach { item ->
                item.view.isSelected = false
                item.data.isSelect = false
            }
        }
        view.isSelected = !view.isSelected
        project.isSelect = view.isSelected
        // Fires after the project has been updated, for selections and, in multiple mode, for
        // deselections too.
        layout.filterListener?.invoke(project)
    }

    /**
     * Holds a view with its data and the position onMeasure computed for it. x is the chip's left
     * edge and y is measured from the area below the title.
     */
    inner class FlowItem(val view: View, val data: FilterProject, var x: Int, var y: Int)
}
