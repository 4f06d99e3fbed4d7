/*
 * A filter bar with four tappable heads in a row, a 1dp divider under them, and three drop-down
 * panels: one list shared by the group and time heads, plus two two-level menus for type and
 * level. Under the panels sits a dim mask. Opening a head collapses the head that was active
 * before, records the new one in activeHeadView, and calls showPanelForIndex. That method picks a
 * panel, stores it in expandedPanel and grows it from its top edge with showAnimator. Any pick in
 * a panel updates the shared selectFilterMenu and passes it to menuSelectCallback. hidePanel hides
 * the mask at once and fades the panel, and hideAnimator's end listener sets the panel to GONE.
 */
package com.rallato.clientapp.home.follow.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowFilterMenu
import app.follow.content.FollowFilterUIBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.home.follow.adapter.FilterMenuAdapter
import com.rallato.clientapp.widget.filter.FilterHeadView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FollowFilterConditionBar : CustomLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val edgePadding = dpToPx(16)
    val conditionBarHeight = dpToPx(82)

    //筛选条件回调
    var menuSelectCallback: (FollowFilterMenu) -> Unit = {}
    /**
     * Shared mutable filter state. Every item callback writes its own fields here and then passes
     * this same instance on. resetSelection replaces it with a new instance, so a caller holding
     * the old reference keeps the stale values.
     */
    var selectFilterMenu = FollowFilterMenu()

    //分组筛选项点击回调
    private val groupItemCallback: (FollowFilterUIBean) -> Unit = {
        activeHeadView?.apply {
            // The head counts as selected only when something other than the first item is picked.
            // Label example: picking the first group item shows "全部分组"; picking any other item
            // shows that item's value.
            setSelect(!it.isFirst())
            tvName.text = if (it.isFirst()) "全部分组" else it.value
            performClick()
        }
        selectFilterMenu.groupId = it.key
        menuSelectCallback(selectFilterMenu)
    }

    //时间筛选项点击回调
    private val timeRangeItemCallback: (FollowFilterUIBean) -> Unit = {
        activeHeadView?.apply {
            setSelect(!it.isFirst())
            tvName.text = it.value
            performClick()
        }
        selectFilterMenu.timePeriod = it.key
        menuSelectCallback(selectFilterMenu)
    }

    //分组筛选Adapter
    private val groupMenuAdapter = FilterMenuAdapter().apply {
        setOnItemSelected(groupItemCallback)
    }

    //时间筛选项Adapter
    private val timeRangeMenuAdapter = FilterMenuAdapter().apply {
        setOnItemSelected(timeRangeItemCallback)
    }

    private var expandedPanel: View? = null
    private var activeHeadView: FilterHeadView? = null
    //上下展开的动画
    private val showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        addUpdateListener {
            val panel = expandedPanel ?: return@addUpdateListener
            if (panel.visibility != View.VISIBLE) {
                return@addUpdateListener
            }
            val animatedValue = it.animatedValue as Float
            panel.alpha = animatedValue
            panel.scaleY = animatedValue
        }
    }

    //上下收起的动画
    private val hideAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 200
        addUpdateListener {
            val panel = expandedPanel ?: return@addUpdateListener
            if (panel.visibility != View.VISIBLE) {
                return@addUpdateListener
            }
            val animatedValue = it.animatedValue as Float
            panel.alpha = animatedValue
            panel.scaleY = animatedValue
        }
        addListener(object : AnimatorListenerAdapter() {
            // ValueAnimator.cancel also dispatches onAnimationEnd, so cancelling a hide in
            // showPanelForIndex or hidePanel runs this block at once.
            override fun onAnimationEnd(animation: Animator) {

                // showPanelForIndex cancels a running hide before it sets the new panel, so this
                // only clears the panel that was being hidden.
                val expansionContent = expandedPanel
                if (expansionContent != null) {
                    if (expansionContent.visibility == View.VISIBLE) {
                        expansionContent.visibility = View.GONE
                    }
                    expandedPanel = null
                }
            }
        })
    }

    //分组筛选项Head
    private val groupHeadView = FilterHeadView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        defaultText = "全部分组"
        onStateChangeListener = {
            if (it) {
                activeHeadView?.collapse()
                activeHeadView = this
                // The group and time heads share listRecycler. The adapter must be swapped before
                // showPanelForIndex(0) makes the list visible.
                listRecycler.adapter = groupMenuAdapter
                showPanelForIndex(0)
            } else {
                hidePanel()
            }
        }
        this@FollowFilterConditionBar.addView(this)
    }
    //动态类型筛选项Head
    private val typeHeadView = FilterHeadView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        defaultText = "动态类型"
        onStateChangeListener = {
            if (it) {
                activeHeadView?.collapse()
                activeHeadView = this
                showPanelForIndex(1)
            } else {
                hidePanel()
            }
        }
        this@FollowFilterConditionBar.addView(this)
    }
    //动态等级筛选项Head
    private val levelHeadView = FilterHeadView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        defaultText = "动态等级"
        onStateChangeListener = {
            if (it) {
                activeHeadView?.collapse()
                activeHeadView = this
                showPanelForIndex(2)
            } else {
                hidePanel()
            }
        }
        this@FollowFilterConditionBar.addView(this)
    }

    //时间筛选项Head
    @SuppressLint("SetTextI18n")
    private val timeHeadView = FilterHeadView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        defaultText = "近180天"
        onStateChangeListener = {
            if (it) {
                activeHeadView?.collapse()
                activeHeadView = this
                // Swaps in the time adapter before the shared list is shown under index 3.
                listRecycler.adapter = timeRangeMenuAdapter
                showPanelForIndex(3)
            } else {
                hidePanel()
            }
        }
        this@FollowFilterConditionBar.addView(this)
    }

    //分隔线
    private val dividerView = View(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, dpToPx(1))
        setBackgroundColor(Color.parseColor("#EFF2F6"))
        this@FollowFilterConditionBar.addView(this)
    }

    //展开后阴影部件
    private val dimMaskView = View(context).apply {
        setBackgroundColor(Color.parseColor("#7F000000"))
        visibility = View.GONE
        setOnClickListener {
            activeHeadView?.collapse()
            hidePanel()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        this@FollowFilterConditionBar.addView(this)
    }

    //其他直接筛选列表
    private val listRecycler = RecyclerView(context).apply {
        setBackgroundColor(Color.WHITE)
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        visibility = View.GONE
        pivotY = 0F
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            DividerLinearItemDecoration(
                Color.parseColor("#EFF2F6"),
                MATCH_PARENT,
                dpToPx(1),
                0
            )
        )
        this@FollowFilterConditionBar.addView(this)
    }

    //二级筛选组件,动态类型
    private val dynamicTypeMenu = MultiFilterMenuView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        visibility = View.GONE
        pivotY = 0F
        multiMenuSelectCallback = { parentData, childData ->
            activeHeadView?.apply {
                // The head stays unselected only for the first parent item with no child. Label
                // example: parent "A" with first child shows "A"; parent "A" with child "B" shows
                // "B"; first parent with no child shows the default label.
                setSelect(!(parentData.isFirst() && childData == null))
                if (childData != null && !childData.isFirst()) {
                    tvName.text = childData.value
                } else if (parentData.isFirst()) {
                    tvName.text = "动态类型"
                } else {
                    tvName.text = parentData.value
                }
                performClick()
            }
            selectFilterMenu.class1 = parentData.key
            selectFilterMenu.class2 = childData?.key ?: ""
            menuSelectCallback(selectFilterMenu)
        }
        this@FollowFilterConditionBar.addView(this)
    }

    //二级筛选组件,动态等级
    private val dynamicLevelMenu = MultiFilterMenuView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        visibility = View.GONE
        pivotY = 0F
        multiMenuSelectCallback = { parentData, childData ->
            activeHeadView?.apply {
                setSelect(!(parentData.isFirst() && childData == null))
                if (childData != null && !childData.isFirst()) {
                    tvName.text = childData.value
                } else if (parentData.isFirst()) {
                    tvName.text = "动态等级"
                } else {
                    tvName.text = parentData.value
                }
                performClick()
            }
            selectFilterMenu.dynamicLevel1 = parentData.key
            selectFilterMenu.dynamicLevel2 = childData?.key ?: ""
            menuSelectCallback(selectFilterMenu)
        }
        this@FollowFilterConditionBar.addView(this)
    }

    /**
     * Places each child by its left and top. On screen the head order is group, level, type, time,
     * which differs from the order the heads are added. All three panels and the mask start right
     * under the divider, so they overlap, and visibility decides which one shows.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //从左边布置
        groupHeadView.layout(edgePadding, 0)
        levelHeadView.layout(groupHeadView.right, 0)
        typeHeadView.layout(levelHeadView.right, 0)
        timeHeadView.layout(typeHeadView.right, 0)

        dividerView.layout(0, groupHeadView.bottom)
        listRecycler.layout(0, dividerView.bottom)

        dynamicTypeMenu.layout(0, dividerView.bottom)
        dynamicLevelMenu.layout(0, dividerView.bottom)

        dimMaskView.layout(0, dividerView.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Four equal head widths after 16dp of padding on each side. Example: a 1080px width at
        // density 3 gives (1080 - 96) / 4 = 246px per head.
        val subItemWidth = (getMeasureSize(widthMeasureSpec) - dpToPx(32)) / 4

        // The mask fills the height left below the bar. Example: 2000px - 246px = 1754px at
        // density 3.
        val dimMaskHeight = getMeasureSize(heightMeasureSpec) - conditionBarHeight

        measureChild(groupHeadView, makeExactSpec(subItemWidth), makeExactSpec(conditionBarHeight))
        measureChild(typeHeadView, makeExactSpec(subItemWidth), makeExactSpec(conditionBarHeight))
        measureChild(levelHeadView, makeExactSpec(subItemWidth), makeExactSpec(conditionBarHeight))
        measureChild(timeHeadView, makeExactSpec(subItemWidth), makeExactSpec(conditionBarHeight))

        measureChild(dividerView, widthMeasureSpec, heightMeasureSpec)
        measureChild(listRecycler, widthMeasureSpec, heightMeasureSpec)

        measureChild(dynamicTypeMenu, widthMeasureSpec, heightMeasureSpec)
        measureChild(dynamicLevelMenu, widthMeasureSpec, heightMeasureSpec)
        measureChild(dimMaskView, widthMeasureSpec, makeExactSpec(dimMaskHeight))
    }

    //数据是否丢失
    fun isDataMissing(): Boolean {
        // Returns true when any one of the four data sources is empty. This lets a caller decide
        // whether to request the filter data again.
        return groupMenuAdapter.itemCount == 0
                || timeRangeMenuAdapter.itemCount == 0
                || dynamicTypeMenu.isParentEmpty()
                || dynamicLevelMenu.isParentEmpty()

    }

    //设置动态等级数据
    fun setDynamicLevelFilterMenuList(data: List<FollowFilterUIBean>) {
        dynamicLevelMenu.setFilterMenuList(data)
    }

    //设置动态类型数据
    fun setDynamicTypeFilterMenuList(data: List<FollowFilterUIBean>) {
        dynamicTypeMenu.setFilterMenuList(data)
    }

    //设置Group分组数据
    @SuppressLint("NotifyDataSetChanged")
    fun setGroupFilterMenuList(data: List<FollowFilterUIBean>) {
        groupMenuAdapter.items.run {
            clear()
            addAll(data)
        }
        // Preselects the first group, or no position (-1) when the list is empty.
        groupMenuAdapter.setSelectedPosition(if (data.isNotEmpty()) 0 else -1)
        groupMenuAdapter.notifyDataSetChanged()
    }

    //设置时间选择,默认最后一个
    @SuppressLint("NotifyDataSetChanged")
    fun setTimeRangeFilterMenuList(data: List<FollowFilterUIBean>) {
        timeRangeMenuAdapter.items.run {
            clear()
            addAll(data)
        }
        if (data.isNotEmpty()) {
            // The last time range is the default. With three items, position 2 is selected, its
            // key goes into timePeriod, and the head shows that item's value. An empty list leaves
            // the selection, timePeriod and the head label unchanged.
            timeRangeMenuAdapter.setSelectedPosition(data.size - 1)
            selectFilterMenu.timePeriod = data[data.size - 1].key
            timeHeadView.setSelect(true) //选中状态

            //头部显示默认选中项名称
            timeHeadView.tvName.text = data[data.size - 1].value
        }
        timeRangeMenuAdapter.notifyDataSetChanged()
    }

    //恢复选择状态
    @SuppressLint("NotifyDataSetChanged")
    fun resetSelection() {
        hidePanel()
        // A new menu loses every earlier key. timePeriod is written back below only if time data
        // exists. groupId keeps whatever default FollowFilterMenu gives it.
        selectFilterMenu = FollowFilterMenu()

        //时间排序,置为最后一个
        timeRangeMenuAdapter.run {
            val data = items
            if (data.isNotEmpty()) {
                setSelectedPosition(data.size - 1)
                selectFilterMenu.timePeriod = data[data.size - 1].key
                // The state is cleared first and the head is then marked selected, because the
                // default time range counts as an active filter.
                timeHeadView.resetState()
                timeHeadView.setSelect(true) //选中状态
            }
            notifyDataSetChanged()
        }

        //分组排序置为第一个
        groupMenuAdapter.run {
            if (items.isNotEmpty()) {
                setSelectedPosition(0)
                groupHeadView.resetState()
            }
            notifyDataSetChanged()
        }

        //动态类型重置
        typeHeadView.resetState()
        dynamicTypeMenu.resetSelection()

        //动态等级重置
        levelHeadView.resetState()
        dynamicLevelMenu.resetSelection()
    }

    /**
     * The mask disappears at once, while the panel fades over 200ms. Cancelling a running hide
     * first calls its end listener, which clears expandedPanel before the new hide starts.
     * activeHeadView is cleared so that later item callbacks touch no head.
     */
    private fun hidePanel() {
        dimMaskView.visibility = View.GONE
        if (hideAnimator.isRunning) {
            hideAnimator.cancel()
        }
        activeHeadView = null
        hideAnimator.start()
    }

    private fun showPanelForIndex(index: Int) {
        // Posts true on the "home_action_fold" bus channel each time a panel opens.
        LiveEventBus.get<Boolean>("home_action_fold").post(true)
        dimMaskView.visibility = View.VISIBLE
        // Cancelling here runs the hide end listener, which sets the previous panel to GONE and
        // clears expandedPanel before the new panel is stored.
        if (hideAnimator.isRunning) {
            hideAnimator.cancel()
        }
        when (index) {
            // Indexes 0 and 3 both use listRecycler with the adapter chosen by the caller. An
            // index outside 0 to 3 changes no panel and leaves expandedPanel as it was.
            0, 3 -> {
                dynamicTypeMenu.visibility = View.GONE
                dynamicLevelMenu.visibility = View.GONE
                listRecycler.visibility = View.VISIBLE
                expandedPanel = listRecycler
            }
            1 -> {
                listRecycler.visibility = View.GONE
                dynamicLevelMenu.visibility = View.GONE
                dynamicTypeMenu.run {
                    show()
                    expandedPanel = this
                }
            }
            2 -> {
                listRecycler.visibility = View.GONE
                dynamicTypeMenu.visibility = View.GONE
                dynamicLevelMenu.run {
                    show()
                    expandedPanel = this
                }
            }
        }
        // Restarting from 0 makes a panel switch animate the new panel from hidden, even while an
        // earlier show is still running.
        if (showAnimator.isRunning) {
            showAnimator.cancel()
        }
        showAnimator.start()
    }
}
