/*
 * A two-column industry picker. The first list shows top-level industries, and the second shows
 * the children of the one picked. The selection lives in a keyed IndustryLevelSelector taken from
 * the Activity-shared IndustryViewModel, and both adapters use it. When the fragment-scoped
 * InnerIndustry2ViewModel emits Loaded, the selector is matched against the data before the lists
 * fill. Finishing a pick calls swapWithSaved, hands the selector to the listener, and then closes
 * through a parent Host or removes the fragment itself.
 */
package com.rallato.clientapp.container.global.home.channel.filter.industry.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.channel.policy.industry.IndustryAdapter
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryListState
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryViewModel
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.container.global.home.channel.view.StateLayout

class Industry2Fragment : Fragment() {
    companion object {
        /**
         * The key goes into arguments and survives recreation. The callback is only kept in a
         * field, so a recreated instance has no listener until setListener is called again.
         */
        internal fun newInstance(key: String, call: ((IndustryLevelSelector) -> Unit)?): Industry2Fragment {
            return Industry2Fragment().apply {
                arguments = bundleOf("key" to key)
                setListener(call)
            }
        }
    }

    private var style = 0

    private lateinit var level1RecyclerView: RecyclerView
    private lateinit var level1Adapter: IndustryAdapter

    private lateinit var level2RecyclerView: RecyclerView
    private lateinit var level2Adapter: IndustryAdapter

    private lateinit var stateLayout: StateLayout

    /**
     * Scoped to this fragment and built by the factory below, with the same "key" argument the
     * selector uses.
     */
    private val innerViewModel by viewModels<InnerIndustry2ViewModel> { createViewModelFactory() }

    // 与所在 Activity 共享
    private val viewModel: IndustryViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Lazy, so the Activity-scoped view model is only reached once onViewCreated first uses it.
     */
    private val controller by lazy { createController() }

    private var listener: ((IndustryLevelSelector) -> Unit)? = null

    internal fun setListener(call: ((IndustryLevelSelector) -> Unit)?) {
        this.listener = call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        style = arguments?.getInt("style") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = Industry3Layout(requireContext())
        this.level1RecyclerView = layout.industryRV1
        this.level2RecyclerView = layout.industryRV2
        layout.onDismissRegionListener = {
            dismiss()
        }
        stateLayout = layout
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the adapters are built, so they start with the selector's current choice.
        controller.readSelectionFromLevels()

        // The first argument is the level index; level 0 feeds the first column and level 1 the
        // second.
        level1Adapter = IndustryAdapter(0, controller) {
            onLevel0Selected(it)
        }
        level2Adapter = IndustryAdapter(1, controller) {
            onLevel1Selected(it)
        }

        level1RecyclerView.adapter = level1Adapter
        level2RecyclerView.adapter = level2Adapter

        observeData()
    }

    private fun observeData() {
        innerViewModel.state.observe(viewLifecycleOwner) {
            handleState(it)
        }
    }

    private fun handleState(state: IndustryListState) {
        when (state) {
            is IndustryListState.Idle -> {
                stateLayout.showLoading()
            }

            is IndustryListState.Loaded -> {
                stateLayout.clearStateViews()
                // Matching runs before the items are set, so the rows bind with the matched
                // selection. The second column fills only when a level-one item is selected;
                // otherwise it keeps its earlier items.
                controller.matchInitialSelection(state.industries)
                level1Adapter.items = state.industries

                controller.selectedLevel1?.let {
                    level2Adapter.items = it.children ?: emptyList()
                }

                // Runs after both lists have items, because scrolling looks positions up in
                // adapter items.
                scrollToSelected()
            }

            is IndustryListState.Failed -> {
                stateLayout.showError(::onRetryClick)
            }
        }
    }

    private fun onRetryClick(view: View) {
        innerViewModel.loadIndustries()
    }

    private fun onLevel0Selected(level0: Industry) {
        controller.selectLevel1(level0)
        // For example, a parent with a single child whose industry_code is empty auto-selects that
        // child but does not finish. A parent with several children just shows them and waits for
        // a second tap.
        if (!level0.children.isNullOrEmpty()) {
            level2Adapter.items = level0.children ?: emptyList()
            if (level2Adapter.items.size == 1) {
                level2Adapter.items.first().let {
                    if (it.industry_code.isNullOrEmpty()) {
                        controller.selectLevel2(it)
                    }
                }
            }
        } else {
            // A parent with no children is itself the final pick, unless it equals levels[0]. In
            // that case the second column is cleared and nothing is finished.
            level2Adapter.items = emptyList()
            if (level0 == controller.levels[0]) return
            finishSelection()
        }
    }

    private fun finishSelection() {
        // Runs before the listener, so the listener receives the selector after the swap.
        controller.swapWithSaved()
        listener?.invoke(controller)

        // 有宿主时由宿主提交选择并收起面板，否则自行移除
        val host = parentFragment as? Host
        if (host != null) {
            host.commitSelection()
            host.closePanel()
        } else {
            dismiss()
        }
    }

    private fun onLevel1Selected(level1: Industry) {
        controller.selectLevel2(level1)
        finishSelection()
    }

    private fun scrollToSelected() {
        // Index 0 needs no scroll, and -1 (not found) is skipped. If the selection sits at index
        // 3, the list scrolls to 3.
        val pos1 = level1Adapter.items.indexOfFirst { it == controller.selectedLevel1 }
        if (pos1 > 0) level1RecyclerView.scrollToPosition(pos1)
        val pos2 = level2Adapter.items.indexOfFirst { it == controller.selectedLevel2 }
        if (pos2 > 0) level2RecyclerView.scrollToPosition(pos2)
    }

    private fun createController(): IndustryLevelSelector {
        val key = arguments?.getString("key") ?: ""
        return viewModel.getOrCreateChoice(key)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            InnerIndustry2ViewModel(arguments?.getString("key") ?: "")
        }
    }

    private fun dismiss() {
        // 有宿主时由宿主关闭面板
        val host = parentFragment as? Host
        if (host != null) {
            host.closePanel()
        } else {
            // Commits at once and is allowed even after the state was saved, so removal does not
            // wait for a later frame.
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * 宿主通信接口
     */
    interface Host {
        /** 关闭面板 */
        fun closePanel()

        /** 通知宿主提交选中值 */
        fun commitSelection()
    }
}
