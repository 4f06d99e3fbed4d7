/*
 * Shows a FilterLayoutDialog as this fragment's view, fills it from the shared view model and
 * passes choices to a parent that implements FilterCallback. The type argument picks which Loaded
 * list and which saved options appear. Checked items go to the parent with loading shown, and
 * onItemChanged then writes the result count. Confirm and taps outside the region send only the
 * type.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rallato.clientapp.container.global.home.channel.report.ReportTabViewModel
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterCallback as FilterResultView
import com.sensorsdata.analytics.android.sdk.util.ToastUtil

@StabilityInferred(parameters = 0)
class FilterFragment : Fragment(), FilterResultView {

    /**
     * Created in onCreateView, so every listener and observer set up in onViewCreated can rely on
     * it.
     */
    private lateinit var layoutDialog: FilterLayoutDialog
    /**
     * The last result count shown; it comes from the num argument and refreshFilterList shows it
     * again.
     */
    private var currentNum = 0 // 默认0条

    /**
     * Scoped to the parent fragment, so this fragment sees the same state and saved options the
     * parent holds.
     */
    private val viewModel: ReportTabViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * getInt yields 0 when the key is missing, so this is null only without arguments; callers
     * still default it to 0.
     */
    private val type: Int? by lazy {
        arguments?.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutDialog = FilterLayoutDialog(requireContext())
        return layoutDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 点击确定
        layoutDialog.bottomView.confirmButton.setOnClickListener {
            val fragmentParent = parentFragment
            if (fragmentParent is FilterCallback) {
                fragmentParent.onTypeSelected(type ?: 0)
            }
        }

        // 点击重置
        layoutDialog.bottomView.restButton.setOnClickListener {
            layoutDialog.clearSelection()
        }

        // Each change of checked items shows loading until onItemChanged hides it, then sends the
        // type and the full checked list to the parent.
        layoutDialog.onChechListener = { list ->
            layoutDialog.bottomView.showLoading = true
            val fragmentParent = parentFragment
            if (fragmentParent is FilterCallback){
                fragmentParent.onFiltersApplied(type ?: 0, list)
            }

        }

        // 点击地区外
        layoutDialog.onDismissRegionListener = {
            val fragmentParent = parentFragment
            if (fragmentParent is FilterCallback) {
                fragmentParent.onTypeSelected(type ?: 0)
            }
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is FilterState.Loaded -> {
                    // Type 0 lists report types and type 1 lists industries; any other type gets
                    // an empty list.
                    val list = when (type){
                        0 -> state.filter.report_type?.list?: emptyList()
                        1 -> state.filter.industry_algo?.list?: emptyList()
                        else -> emptyList()
                    }
                    layoutDialog.setItems(list.filterNotNull())
                    // Type 0 restores groupOptions and every other type restores sortOptions.
                    val strings: List<KeyValue> = when(type){
                        0 -> viewModel.groupOptions ?: emptyList()
                        else -> viewModel.sortOptions ?: emptyList()
                    }
                    layoutDialog.setCheckedItems(strings)
                }
                else -> {}
            }
        }

        // Shows the count passed to newInstance and hides the loading indicator.
        currentNum = arguments?.getInt("num") ?: 0
        onItemChanged(currentNum)
    }

    /**
     * Drops unsaved checks by reapplying the options stored in the view model, then shows the last
     * count again with loading hidden.
     */
    private fun refreshFilterList() {
        val strings: List<KeyValue> = when(type){
            0 -> viewModel.groupOptions ?: emptyList()
            else -> viewModel.sortOptions ?: emptyList()
        }
        layoutDialog.setCheckedItems(strings)
        onItemChanged(currentNum)
    }

    override fun onItemChanged(num: Int) {
        this.currentNum = num
        val bottomView = layoutDialog.bottomView
        bottomView.showLoading = false
        bottomView.numTextView.text = num.toString()
    }

    /**
     * Restores the checked items and shows the message as a toast.
     */
    override fun showMessage(msg: String) {
        refreshFilterList()
        ToastUtil.showShort(requireContext(), msg)
    }

    interface FilterCallback {
        fun onTypeSelected(type: Int)
        fun onFiltersApplied(type: Int, filter: List<KeyValue>)
    }

    companion object Factory {
        /**
         * onViewCreated reads type and num back from these arguments.
         */
        fun newInstance(type: Int, num: Int): FilterFragment {
            val fragment: FilterFragment = FilterFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("num", num)
            fragment.arguments = args
            return fragment
        }
    }
}
