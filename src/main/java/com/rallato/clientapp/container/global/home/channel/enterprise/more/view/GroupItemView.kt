/*
 * Renders one filter group: a CheckStateView on the left, followed by a wrapping flow of
 * FilterView chips. Each chip is tied to its FilterItem through a PositionedItem. onMeasure
 * computes every chip's x/y and the group height, and onLayout only applies the stored positions.
 * Chip clicks and the group check change both FilterItem.isSelect and the view selection, but only
 * when the MoreFilterListener found up the parent chain returns true from interceptPermission.
 * onPause clears all selection, and onResume copies the data back onto the views.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.view.ViewParent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import androidx.core.view.doOnNextLayout
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.MoreFilterListener
import com.rallato.clientapp.container.global.home.channel.enterprise.more.MoreFilterListenerProvider
import com.rallato.clientapp.container.global.home.channel.enterprise.more.PausableView
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.MoreFilter

/**
 * 一个多选筛选分组视图。
 *
 * [parentPermission] 由父级传入，用于权限控制
 * */
class GroupItemView(
    context: Context,
    private val parentPermission: Boolean // 用于指示父视图是否有权限
) : CustomLayout(context), PausableView {

    /**
     * x and y in each entry are written by onMeasure and read by onLayout.
     */
    private val items: ArrayList<PositionedItem> = ArrayList() // 用于建立视图和数据的绑定关系
    private val itemSpacing = 18.dp // 分组项目间距
    private var moreFilter: MoreFilter? = null // 该分组项目所对应的数据
    private var moreFilterListener: MoreFilterListener? = null // 筛选结果回调监听器

    // 分组前段选中状态控件。支持 0 未选中 1 半选 2 全选中
    private val tabCheckView: CheckStateView by lazy {
        CheckStateView(context).apply {
            // The click hands both this group and the check view to the companion's onCheckClick.
            setOnClickListener {
                onCheckClick(this@GroupItemView, this)
            }
        }
    }

    init {
        // 首次布局完成后，从父视图中获取 listener
        doOnNextLayout {
            // The listener is looked up after the first layout. Until then moreFilterListener is
            // null, and every click is ignored because the interceptPermission check cannot be
            // true.
            findMoreFilterListener()
        }
    }

    /**
     * 渲染视图
     * */
    private fun renderFilters(data: MoreFilter?) {
        removeAllViews()
        // append 选中状态控件
        tabCheckView.text = data?.tab_name
        addView(tabCheckView)
        // append 分组下的筛选项
        data?.list?.forEach { item ->
            val view = createFilterView(item.name)
            view.setOnClickListener {
                onFilterClick(this, data, view, item)
            }
            // The chip's starting selection comes from its FilterItem.
            view.isSelected = item.isSelect
            items.add(PositionedItem(view, item, 0, 0))
        }
        // This reads moreFilter, which setData assigns before calling renderFilters.
        updateCheckState()
        requestLayout()
    }

    /**
     * 获取事件回调接口实例
     * */
    private fun findMoreFilterListener() {
        // The first listener found is kept. The walk stops at the nearest
        // MoreFilterListenerProvider ancestor, and if there is none the listener stays null.
        if (moreFilterListener != null) return
        var parent: ViewParent? = parent
        while (parent != null) {
            if (parent is MoreFilterListenerProvider) {
                moreFilterListener = parent.onMoreFilterListener
                break
            }
            parent = parent.parent
        }
    }

    /**
     * 根据当前选中项更新选中状态。
     * */
    private fun updateCheckState() {
        // Examples: [true, false] gives 1 and [false, false] gives 0. A null or empty list leaves
        // both flags true and gives 2, because the all-selected case is checked first.
        val select = moreFilter?.list
        var isAllSelected = true
        var isAllUnSelected = true
        select?.forEach { item ->
            if (item.isSelect) {
                isAllUnSelected = false
            } else {
                isAllSelected = false
            }
        }
        tabCheckView.state = when {
            isAllSelected -> 2
            isAllUnSelected -> 0
            else -> 1
        }
    }

    /**
     * 创建分组筛选项
     */
    private fun createFilterView(text: String): FilterView {
        val view = FilterView(context)
        view.text = text
        addView(view)
        return view
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // 选中项与分组文本垂直居中对齐
        val moreItemCenterY =
            ((items.firstOrNull()?.view?.measuredHeight ?: tabCheckView.measuredHeight) - tabCheckView.measuredHeight) / 2
        tabCheckView.layoutWithDirection(0, moreItemCenterY)
        // 布局各筛选项
        items.forEach {
            it.view.layoutWithDirection(it.x, it.y)
        }
        items.firstOrNull()?.let { tabCheckView.layoutCenterVertical2Target(0, it.view) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val selfWidth = widthMeasureSpec.getMeasureSize()
        // 所有子布局，宽度不受限制
        val childWidthSpec = selfWidth.makeUnspecifiedSpec()
        // Children get an unspecified width, so each chip takes its natural width, and wrapping is
        // decided below.
        this.children.forEach {
            it.measure(childWidthSpec, heightMeasureSpec)
        }
        // 计算各筛选项位置，记录当前项的左上角坐标
        val startX = tabCheckView.measuredWidth + 34.dp
        var positionX = startX
        var positionY = itemSpacing
        // Example: with selfWidth 300dp and a 60dp check, startX is 94dp. Chips 80dp wide land at
        // x 94 and 192. The third chip would end at 370 > 300, so it wraps back to 94, one
        // itemSpacing plus its own height lower. The first row starts itemSpacing below the top.
        items.forEachIndexed { index, it ->
            val right = positionX + it.view.measuredWidth
            if (right > selfWidth) {
                positionY += itemSpacing + it.view.measuredHeight
                positionX = startX
            }
            it.x = positionX
            it.y = positionY
            positionX += it.view.measuredWidth + itemSpacing
        }
        // An empty items list adds no chip height.
        setMeasuredDimension(selfWidth, positionY + (items.lastOrNull()?.view?.measuredHeight ?: 0))
    }

    /**
     * moreFilter must be set before rendering because updateCheckState reads it.
     */
    fun setData(data: MoreFilter?) {
        moreFilter = data
        renderFilters(data)
    }

    /**
     * view is the chip shown for data. x and y hold the chip's top-left position.
     */
    inner class PositionedItem(
        val view: AppCompatTextView,
        val data: FilterItem,
        var x: Int,
        var y: Int
    )

    /**
     * 清除所有子元素的选中状态
     * */
    override fun onPause() {
        /**
         * The data is cleared as well as the views, so a later onResume shows nothing selected
         * unless the items were reselected in between.
         */
        items.forEach {
            it.data.isSelect = false
            it.view.isSelected = false
        }
        updateCheckState()
    }

    /**
     * 按数据恢复子元素的选中状态
     * */
    override fun onResume() {
        items.forEach {
            it.view.isSelected = it.data.isSelect
        }
        updateCheckState()
    }

    companion object {
        /**
         * 全选或全不选。
         * */
        private fun onCheckClick(view: GroupItemView, button: CheckStateView) {
            // isQueried depends only on the group's featureCode; parentPermission is not
            // considered here.
            val data = view.moreFilter
            val isQueried = !data?.featureCode.isNullOrEmpty()
            val moreFilterListener = view.moreFilterListener
            if (moreFilterListener?.interceptPermission(isQueried) == true) {
                // From state 2, onPause clears every item and the state becomes 0. From 0 or 1,
                // every item is selected and the state becomes 2.
                button.state = if (button.state == 2) {
                    view.onPause()
                    0
                } else {
                    view.items.forEach { item ->
                        item.data.isSelect = true
                        item.view.isSelected = true
                    }
                    2
                }
                // 回调
                view.moreFilterListener?.onFilterSelected(null)
            }
        }

        /**
         * 筛选项点击事件
         */
        private fun onFilterClick(
            view: GroupItemView,
            filter: MoreFilter,
            child: FilterView,
            item: FilterItem
        ) {
            val isQueried =
                view.parentPermission || !filter.featureCode.isNullOrEmpty()
            val moreFilterListener = view.moreFilterListener
            // If the listener is missing or returns false, neither the chip nor the data changes.
            if (moreFilterListener?.interceptPermission(isQueried) == true) {
                // The view is toggled first and its new value is copied into the data, keeping
                // both in sync before the listener and the group state see them.
                child.isSelected = !child.isSelected
                item.isSelect = child.isSelected
                // 回调
                view.moreFilterListener?.onFilterSelected(item)
                view.updateCheckState()
            }
        }
    }
}
