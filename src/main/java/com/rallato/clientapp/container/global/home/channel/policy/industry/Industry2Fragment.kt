/*
 * Shows an industry picker with four columns and a search box: a letter-indexed first column and
 * three nested child columns, each one listing the children of the item selected in the column
 * before it. The list state comes from innerViewModel. Loaded data or search results fill the four
 * adapters, and updateVisibility shows only the columns that have items. The current selection and
 * keyword live in industryChoice, which is looked up by key from a view model scoped to the parent
 * fragment or activity, so they outlive this fragment's view. onCreate must set style and
 * industryChoice before onCreateView reads them, and onViewCreated builds the adapters before it
 * starts observing state. Picking an item that has no children, or any fourth-level item, calls
 * finishWithSelection.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryListState
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.container.global.home.channel.view.StateLayout
import com.rallato.clientapp.vendor.ClearEditText

class Industry2Fragment : Fragment() {

    /**
     * The callback is stored in a field, not in the arguments bundle, so a fragment the system
     * recreates from its arguments starts with onChosen null.
     */
    companion object Factory {
        /**
         * 创建对象
         */
        fun create(
            key: String,
            style: Int = 0,
            call: ((IndustrySelector) -> Unit)? = null
        ): Industry2Fragment {
            return Industry2Fragment().also {
                val args = bundleOf("key" to key, "style" to style)
                it.arguments = args
                it.setCallback(call)
            }
        }
    }

    /**
     * When the parent fragment implements this, it handles dismissal through onDismiss2, and a
     * completed selection also calls onConfirm first.
     */
    interface ParentCallback {
        fun onDismiss2()
        fun onConfirm()
    }

    /**
     * A value of 0 builds Industry2Layout; any other value builds Industry3Layout.
     */
    private var style = 0

    /**
     * Shared with the parent fragment, or with the activity when there is no parent, so the
     * IndustrySelector it hands out is common to both.
     */
    private val viewModel by viewModels<IndustryViewModel>(
        ownerProducer = { if (parentFragment == null) requireActivity() else requireParentFragment() }
    )

    /**
     * Scoped to this fragment and built by createViewModelFactory; it owns the list state and the
     * keyword filtering.
     */
    private val innerViewModel: InnerIndustry3ViewModel by viewModels(
        factoryProducer = { createViewModelFactory() }
    )

    /**
     * Bound to viewLifecycleOwner so updates stop when the view is destroyed; it must run after
     * the adapters and layout exist, because onResultChanged uses both.
     */
    private fun observeData() {
        innerViewModel.state.observe(viewLifecycleOwner) { onResultChanged(it) }
    }

    private fun onResultChanged(state: IndustryListState) {
        when (state) {
            is IndustryListState.Idle -> {
                layout.showLoading()
            }
            is IndustryListState.Loaded -> {
                // 加载完成
                layout.clearStateViews()
                // The selection is restored before binding, because bindLetterData reads the
                // levels from industryChoice.
                industryChoice.restoreSelection(state.industries)
                bindLetterData(state.industries)
                // 有关键字时重新搜索
                if (!industryChoice.keyword.isNullOrEmpty()) {
                    // Reapplies a keyword kept from an earlier session. onCreateView put it into
                    // the input before the TextWatcher was attached, so no search ran then.
                    search(industryChoice.keyword ?: "")
                }
            }
            is IndustryListState.Failed -> {
                // 加载失败
                layout.showError { retryLoad() }
            }
        }
    }

    private fun retryLoad() {
        innerViewModel.loadIndustries()
    }

    /**
     * 绑定行业数据
     */
    private fun bindLetterData(data: List<Industry>) {
        // Each column after the first gets the children of the choice one level up. A null level
        // leaves every lower column empty, and updateVisibility then hides it; for example, with
        // firstLevel set and secondLevel null, only columns 1 and 2 show.
        layout.clearStateViews()
        // 数据
        adapter1.selectedIndustry = industryChoice.firstLevel
        adapter1.industries = data

        adapter2.industries = industryChoice.firstLevel?.children ?: emptyList()
        adapter2.selectedIndustry = industryChoice.secondLevel

        adapter3.industries = industryChoice.secondLevel?.children ?: emptyList()
        adapter3.selectedIndustry = industryChoice.thirdLevel

        adapter4.industries = industryChoice.thirdLevel?.children ?: emptyList()
        adapter4.selectedIndustry = industryChoice.fourthLevel
        // 界面
        updateVisibility()
    }

    /**
     * Expands the first item at each level that has children. For results [A with no children, B
     * with children [B1 with children [B11]]], column 1 selects B, column 2 shows B's children and
     * selects B1, and column 3 shows [B11]. B11 has no children, so level3 is null and column 4 is
     * empty.
     */
    private fun bindSearchResult(data: List<Industry>?) {
        if (!data.isNullOrEmpty()) {
            layout.clearStateViews()
            // These selections change only the adapters, not industryChoice, so the level handlers
            // compare the two before finishing.
            adapter1.industries = data

            val level1 = adapter1.industries.firstOrNull { !it.children.isNullOrEmpty() }
            adapter1.selectedIndustry = level1

            adapter2.industries = level1?.children ?: emptyList()
            val level2 = adapter2.industries.firstOrNull { !it.children.isNullOrEmpty() }
            adapter2.selectedIndustry = level2

            adapter3.industries = level2?.children ?: emptyList()
            val level3 = adapter3.industries.firstOrNull { !it.children.isNullOrEmpty() }
            adapter3.selectedIndustry = level3

            adapter4.industries = level3?.children ?: emptyList()
            // 不自动选中 level4，沿用已选的四级
            adapter4.selectedIndustry = industryChoice.fourthLevel
        } else {
            // A null or empty result keeps the previous adapter data and shows the layout's empty
            // view through onEmpty.
            onEmpty?.invoke()
        }
        // 界面
        updateVisibility()
    }

    /**
     * Assigned in onCreateView from whichever layout style selects; the adapters are created in
     * onViewCreated.
     */
    private lateinit var industryRV1: RecyclerView
    private lateinit var industryRV2: RecyclerView
    private lateinit var industryRV3: RecyclerView
    private lateinit var industryRV4: RecyclerView
    private lateinit var adapter1: IndustryLetterAdapter
    private lateinit var adapter2: IndustryAdapter
    private lateinit var adapter3: IndustryAdapter
    private lateinit var adapter4: IndustryAdapter

    private lateinit var input: ClearEditText
    private lateinit var scrollContent: HorizontalScrollView

    private var onEmpty: (() -> Unit)? = null

    /**
     * The region, outer and inner dismiss routes all end in dismissSelf.
     */
    private fun onRegionDismiss() {
        dismissSelf()
    }

    private fun onOuterDismiss() {
        dismissSelf()
    }

    private fun onInnerDismiss() {
        dismissSelf()
    }

    /**
     * Used as onEmpty when style is not 0; it shows the empty view without dismissing anything.
     */
    private fun onLayout3Dismiss(layout: Industry3Layout) {
        layout.showEmptyView()
    }

    private fun onLayout2Dismiss(layout: Industry2Layout) {
        layout.showEmptyView()
    }

    // 选中一级，无下级时直接完成选择
    private fun onLetterSelected(industry: Industry) {
        industryChoice.selectFirstLevel(industry)
        // 切换展示数据
        val children = industry.children
        if (!children.isNullOrEmpty()) {
            adapter2.industries = children
            industryRV2.visibility = View.VISIBLE
        } else {
            adapter2.industries = emptyList()
            industryRV2.visibility = View.GONE

            finishWithSelection()
        }
        // level3
        adapter3.industries = emptyList()
        // level4
        adapter4.industries = emptyList()
        scrollContent.scrollTo(0, 0)
        industryRV3.visibility = View.GONE
        industryRV4.visibility = View.GONE
    }

    // 选中二级，无下级时直接完成选择
    private fun onLevel2Selected(level0: Industry) {
        // In the branch with no children, the first level is first brought into line with
        // adapter1's selection, then selectSecondLevel is repeated so the second level is set
        // last.
        industryChoice.selectSecondLevel(level0)
        // 切换数据
        val children = level0.children
        if (!children.isNullOrEmpty()) {
            adapter3.industries = children
            industryRV3.visibility = View.VISIBLE
        } else {
            adapter3.industries = emptyList()
            industryRV3.visibility = View.GONE

            if (industryChoice.firstLevel != adapter1.selectedIndustry) {
                industryChoice.selectFirstLevel(adapter1.selectedIndustry)
            }
            industryChoice.selectSecondLevel(level0)
            finishWithSelection()
        }
        // level4
        adapter4.industries = emptyList()
        industryRV4.visibility = View.GONE
    }

    /**
     * When there are children, the smooth scroll is posted so it runs after column 4 becomes
     * visible. When there are none, levels 1 and 2 are brought into line with the adapters before
     * finishing.
     */
    private fun onLevel3Selected(level1: Industry) {
        industryChoice.selectThirdLevel(level1)

        val children = level1.children
        if (!children.isNullOrEmpty()) {
            // 渲染 4 级
            adapter4.industries = children
            industryRV4.visibility = View.VISIBLE

            // 自动滚动到结尾
            scrollContent.post { smoothScrollToEnd() }
        } else {
            // 三级是最后一级
            adapter4.industries = emptyList()
            industryRV4.visibility = View.GONE

            if (industryChoice.firstLevel != adapter1.selectedIndustry) {
                industryChoice.selectFirstLevel(adapter1.selectedIndustry)
            }
            if (industryChoice.secondLevel != adapter2.selectedIndustry) {
                industryChoice.selectSecondLevel(adapter2.selectedIndustry)
            }
            industryChoice.selectThirdLevel(level1)
            finishWithSelection()
        }
    }

    private fun smoothScrollToEnd() {
        scrollContent.smoothScrollTo(scrollContent.width, 0)
    }

    /**
     * A fourth-level item always ends the choice. Levels 1 to 3 are taken from the adapters
     * wherever they differ, which covers choices made while search results are shown.
     */
    private fun onLevel4Selected(level1: Industry) {
        if (industryChoice.firstLevel != adapter1.selectedIndustry) {
            industryChoice.selectFirstLevel(adapter1.selectedIndustry)
        }
        if (industryChoice.secondLevel != adapter2.selectedIndustry) {
            industryChoice.selectSecondLevel(adapter2.selectedIndustry)
        }
        if (industryChoice.thirdLevel != adapter3.selectedIndustry) {
            industryChoice.selectThirdLevel(adapter3.selectedIndustry)
        }
        industryChoice.selectFourthLevel(level1)

        finishWithSelection()
    }

    /**
     * 滚动到当前选中的行业
     */
    private fun scrollToSelected() {
        // A check of > 0 skips both a match at the top (0) and no match (-1); only columns 1 and 2
        // are scrolled.
        val level1Index = adapter1.industries.indexOfFirst { it == industryChoice.firstLevel }
        if (level1Index > 0) {
            industryRV1.scrollToPosition(level1Index)
        }

        val level2Index = adapter2.industries.indexOfFirst { it == industryChoice.secondLevel }
        if (level2Index > 0) {
            industryRV2.scrollToPosition(level2Index)
        }
    }

    /**
     * The keyword is given to all four adapters before filtering, so the rebuilt rows see it.
     */
    private fun search(searchKey: String) {
        adapter1.keyword = searchKey
        adapter2.keyword = searchKey
        adapter3.keyword = searchKey
        adapter4.keyword = searchKey

        // 匹配搜索关键字
        val searchList = innerViewModel.filterIndustries(searchKey)
        // Both the literal "全部" and an empty key count as no filter: the view model is reset to
        // the whole list and the filtered result is bound as full data, or an empty list when it
        // is null.
        if (searchKey == "全部"
            || searchKey.isEmpty()
        ) {
            innerViewModel.showAllCurrent()
            bindLetterData(searchList ?: emptyList())
        } else {
            bindSearchResult(searchList)
        }
    }

    /**
     * Holds the four levels and the keyword; it is assigned in onCreate and shared through
     * viewModel.
     */
    private lateinit var industryChoice: IndustrySelector

    /**
     * Cleared in onDestroy.
     */
    private var onChosen: ((IndustrySelector) -> Unit)? = null

    /**
     * 设置选择完成的回调，在 [create] 中调用
     */
    fun setCallback(call: ((IndustrySelector) -> Unit)?) {
        onChosen = call
    }

    /**
     * Column 1 always shows, and each other column shows only when its adapter has items. The jump
     * to the end is posted so it measures after the new visibility has been laid out.
     */
    private fun updateVisibility() {
        industryRV1.isVisible = true

        industryRV2.isVisible = adapter2.industries.isNotEmpty()

        industryRV3.isVisible = adapter3.industries.isNotEmpty()

        industryRV4.isVisible = adapter4.industries.isNotEmpty()

        if (industryRV4.isVisible) {
            scrollContent.post { scrollContentToEnd() }
        }

        scrollToSelected()
    }

    private fun scrollContentToEnd() {
        scrollContent.scrollTo(scrollContent.width, 0)
    }

    /**
     * Without a ParentCallback parent, the fragment removes itself at once;
     * commitNowAllowingStateLoss does not throw after state has been saved.
     */
    private fun dismissSelf() {
        val pf = parentFragment
        if (pf is ParentCallback) {
            pf.onDismiss2()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
    }

    /**
     * syncLevels runs before the callback so onChosen sees the final levels; onChosen is invoked
     * before the parent's onConfirm.
     */
    private fun finishWithSelection() {
        industryChoice.syncLevels()
        onChosen?.invoke(industryChoice)

        // 优先使用 parent 回调
        val pf = parentFragment
        if (pf is ParentCallback) {
            pf.onConfirm()
            pf.onDismiss2()
        } else {
            dismissSelf()
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory {
            initializer {
                InnerIndustry3ViewModel()
            }
        }
    }

    private lateinit var layout: StateLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is missing, and a null bundle also gives 0.
        style = arguments?.getInt("style") ?: 0
        industryChoice = viewModel.getInnerViewModel(arguments?.getString("key") ?: "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both layouts expose the same contentView members, so the rest of the fragment works the
        // same for either style.
        when (style) {
            0 -> {
                val layout2 = Industry2Layout(requireContext())
                layout = layout2
                industryRV1 = layout2.contentView.industryRV1
                industryRV2 = layout2.contentView.industryRV2
                industryRV3 = layout2.contentView.industryRV3
                industryRV4 = layout2.contentView.industryRV4
                scrollContent = layout2.contentView.contentView
                input = layout2.contentView.input
                // Setting the text here does not trigger a search, because the TextWatcher is only
                // attached in onViewCreated.
                if (industryChoice.keyword != null) {
                    input.setText(industryChoice.keyword)
                }
                layout2.onDismissRegionListener = {
                    onRegionDismiss()
                }
                onEmpty = {
                    onLayout2Dismiss(layout2)
                }
            }
            else -> {
                val layout3 = Industry3Layout(requireContext())
                layout = layout3
                industryRV1 = layout3.contentView.industryRV1
                industryRV2 = layout3.contentView.industryRV2
                industryRV3 = layout3.contentView.industryRV3
                industryRV4 = layout3.contentView.industryRV4
                scrollContent = layout3.contentView.contentView
                input = layout3.contentView.input

                if (industryChoice.keyword != null) {
                    input.setText(industryChoice.keyword)
                }
                layout3.onDismissRegionListener = {
                    onInnerDismiss()
                }
                onEmpty = {
                    onLayout3Dismiss(layout3)
                }
                // This replaces the listener assigned above, so onOuterDismiss is the one that
                // runs; both paths reach dismissSelf.
                layout3.onDismissRegionListener = {
                    onOuterDismiss()
                }
            }
        }
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the caller's lambda so the fragment no longer holds a reference to it.
        onChosen = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each adapter's click handler drives the next column through the level handlers.
        adapter1 = IndustryLetterAdapter { onLetterSelected(it) }
        adapter2 = IndustryAdapter(level = 0) { onLevel2Selected(it) }
        adapter3 = IndustryAdapter(level = 1) { onLevel3Selected(it) }
        adapter4 = IndustryAdapter(level = 1) { onLevel4Selected(it) }

        industryRV1.adapter = adapter1
        industryRV2.adapter = adapter2
        industryRV3.adapter = adapter3
        industryRV4.adapter = adapter4

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit, including clearing the field, saves the keyword to the shared selector
            // and searches again; empty text brings back the full list.
            override fun afterTextChanged(s: Editable?) {
                industryChoice.keyword = s.toString()
                search(s.toString())
            }

        })

        observeData()
    }
}
