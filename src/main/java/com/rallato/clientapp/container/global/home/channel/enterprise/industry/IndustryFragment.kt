/*
 * Shows a three-column industry picker whose selection lives in an Activity-scoped
 * IndustryViewModel selector, chosen by the "key" argument. The inner ViewModel supplies load
 * state, which the fragment turns into loading, error or list views. On load, it matches the
 * stored selection against the data, fills the columns and scrolls to the chosen rows. Each click
 * records that level in the selector and pushes the item's children into the next column. When a
 * clicked item has no children, the parent fragment is told the selection was reset and then
 * finished.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.industry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryAdapter
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryListState
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry

/**
 * 筛选-行业
 */
@StabilityInferred(parameters = 0)
class IndustryFragment : Fragment() {
    /**
     * 父Fragment回调接口
     */
    interface ParentCallback {
        /**
         * 行业选择完成时
         */
        fun onSelectionFinished()

        /**
         * 选中没有子级的行业时，在完成之前回调
         */
        fun onSelectionReset()
    }

    /**
     * 内部使用的ViewModel,统一管理本界面UI状态
     */
    private val innerViewModel by viewModels<InnerIndustryViewModel>()

    /**
     * 菜单ViewModel,存储行业选择器，作用域为Activity
     */
    private val industryViewModel by viewModels<IndustryViewModel>(::requireActivity)

    /**
     * 根据key 获取当前用于查询的 行业多级选择器
     */
    private val industryFilter: IndustryLevelSelector by lazy { createIndustryFilter() }

    /**
     * 一级数据 适配器
     */
    private lateinit var level0Adapter: IndustryAdapter

    /**
     * 二级数据 适配器
     */
    private lateinit var level1Adapter: IndustryAdapter

    /**
     * 三级数据 适配器
     */
    private lateinit var level2Adapter: IndustryAdapter

    /**
     * 主界面
     */
    private lateinit var layout: IndustryLayout

    /**
     * Build instances through createInstance so the "key" argument is always present when the
     * selector is first created.
     */
    companion object {

        /**
         * 根据key创建实例
         */
        fun createInstance(key: String) = IndustryFragment().apply {
            // The key chooses which selector getOrCreateChoice returns, so fragments with the same
            // key in one Activity share one selection.
            this.arguments = bundleOf(
                "key" to key
            )
        }

        /**
         * Used when the second column is hidden because its only item is auto-selected.
         */
        private const val VISIBILITY_GONE = View.GONE
    }

    /**
     * 创建行业选择过滤器
     */
    private fun createIndustryFilter() =
        industryViewModel.getOrCreateChoice(key = arguments?.getString("key").orEmpty())

    /**
     * 关注数据变化。数据到达，即可显示
     */
    private fun observeUiState() {
        // Observing on viewLifecycleOwner ties the observer to the view, so layout and the
        // adapters are never touched after the view is destroyed.
        innerViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is IndustryListState.Idle -> layout.showLoading()
                is IndustryListState.Failed -> layout.showError(::onRetryClicked)
                is IndustryListState.Loaded -> {
                    // matchInitialSelection must run before the lines below, because they read
                    // selectedLevel1 and selectedLevel2 to fill the second and third columns.
                    layout.clearStateViews()
                    // 数据加载后，需要设置选中项
                    industryFilter.matchInitialSelection(it.industries)
                    // The first column always gets the whole list; the later columns are filled
                    // only when a selection exists at the level above.
                    level0Adapter.items = it.industries
                    industryFilter.selectedLevel1?.let { industryLevel1 ->
                        level1Adapter.items = industryLevel1.children.orEmpty()
                    }

                    industryFilter.selectedLevel2?.let { industryLevel2 ->
                        level2Adapter.items = industryLevel2.children.orEmpty()
                    }

                    // 如果有的话应该自动定位到对应的项
                    scrollToSelection()
                }
            }
        }
    }

    /**
     * 定位到对应的项
     */
    private fun scrollToSelection() {
        // For example, if selectedLevel1 sits at index 3, the first list scrolls to row 3; at
        // index 0 it is already visible, and -1 (not found) is skipped by the > 0 check.
        val position1 = level0Adapter.items.indexOfFirst {
            it == industryFilter.selectedLevel1
        }
        if (position1 > 0) {
            layout.industryRV1.scrollToPosition(position1)
        }

        val position2 = level1Adapter.items.indexOfFirst {
            it == industryFilter.selectedLevel2
        }
        if (position2 > 0) {
            layout.industryRV2.scrollToPosition(position2)
        }

        val position3 = level2Adapter.items.indexOfFirst {
            it == industryFilter.selectedLevel3
        }
        if (position3 > 0) {
            layout.industryRV3.scrollToPosition(position3)
        }
    }

    /**
     * 点击重试按钮时
     */
    private fun onRetryClicked(view: View) {
        // Reloads through the inner ViewModel; the observer then shows the new state, so no UI is
        // changed here.
        innerViewModel.loadIndustries()
    }

    /**
     * 点击右侧区域
     */
    private fun handleDismissRegion() {
        // 选择完成，进行确认
        notifySelectionFinished()
    }

    /**
     * 通知父Fragment选择完成
     */
    private fun notifySelectionFinished() {
        (requireParentFragment() as? ParentCallback)?.onSelectionFinished()
    }

    /**
     * 重置行业选择
     * [ParentCallback.onSelectionReset]
     */
    private fun resetSelection() {
        // The selector is swapped before the parent is told, so the parent reads the selector's
        // updated state.
        industryFilter.swapWithSaved()
        (requireParentFragment() as? ParentCallback)?.run {
            // The parent gets onSelectionReset before onSelectionFinished, as ParentCallback
            // requires.
            onSelectionReset()
            onSelectionFinished()
        }
    }

    /**
     * 用户点击level0的某一项
     *
     * 1. 如果该项没有子菜单, 则结束选择;
     * 2. 如果该项含有子菜单, 则将子菜单推入二级菜单的RV;
     * 3. 如果二级菜单只有一项时, 则默认选中这一项, 隐藏二级菜单并将其子菜单推入三级菜单;
     * 4. 否则显示二级菜单, 清空三级菜单;
     */
    private fun handleLevel0Selected(level0: Industry) {
        // 选中一项
        industryFilter.selectLevel1(level0)

        // 更新二级Adapter
        level0.children.let { children ->
            if (children.isNullOrEmpty()) {
                // 无子项，应该重置状态
                resetSelection()
            } else {
                // Example: a level-0 item with one child A selects A as level 2, hides the second
                // column and fills the third with A's children; if A has none, selection finishes
                // at once.
                level1Adapter.items = children

                // 如果有子项并且子项只有一个，就直接选中子项中的唯一一项
                if (level1Adapter.items.size == 1) {
                    level1Adapter.items[0].run {
                        industryFilter.selectLevel2(this)
                        layout.industryRV2.visibility = VISIBILITY_GONE

                        // 填充第3级
                        level2Adapter.items = this.children.orEmpty()
                        // 唯一子项也没有子项时，结束选择
                        if (this.children.isNullOrEmpty()) resetSelection()
                    }
                } else {
                    // 二级有多项，需要显示二级列表
                    layout.industryRV2.visibility = View.VISIBLE
                    // The third column is cleared because it may still show children of an earlier
                    // level-1 choice.
                    level2Adapter.items = listOf()
                }
            }
        }

    }

    /**
     * 用户点击level1的某一项
     */
    private fun handleLevel1Selected(level1: Industry) {
        // 选中二级行业
        industryFilter.selectLevel2(level1)

        // 更新三级Adapter
        level1.children.let { children ->
            if (children.isNullOrEmpty()) {
                // A level-1 item without children ends selection at this level.
                resetSelection()
            } else {
                level2Adapter.items = children
            }
        }
    }

    /**
     * 用户点击level2的某一项
     */
    private fun handleLevel2Selected(level2: Industry) {
        // 选中三级行业
        industryFilter.selectLevel3(level2)
        // All third-column rows are rebound after the selector changes; each adapter was built
        // with industryFilter.
        level2Adapter.notifyDataSetChanged()

        // Level 3 is the last column, so every click here ends the selection.
        resetSelection()
    }

    /**
     * layout is assigned here so the lateinit field is set before onViewCreated uses it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        IndustryLayout(requireContext()).apply { layout = this }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The stored selection is read before the adapters are built, since each adapter is given
        // the same industryFilter.
        super.onViewCreated(view, savedInstanceState)
        // 读取当前的选择
        industryFilter.readSelectionFromLevels()

        // Adapters must exist before observeUiState, because the first Loaded state writes
        // straight into them.
        layout.run {
            onDismissRegionListener = ::handleDismissRegion
            // 实例化三个Adapter
            level0Adapter = IndustryAdapter(0, industryFilter, ::handleLevel0Selected)
            // The first argument is the level index, matching the column each adapter is attached
            // to below.
            level1Adapter = IndustryAdapter(1, industryFilter, ::handleLevel1Selected)
            level2Adapter = IndustryAdapter(2, industryFilter, ::handleLevel2Selected)

            // 指定Adapter
            industryRV1.adapter = level0Adapter
            industryRV2.adapter = level1Adapter
            industryRV3.adapter = level2Adapter

            // 关注数据加载
            observeUiState()
        }
    }
}
