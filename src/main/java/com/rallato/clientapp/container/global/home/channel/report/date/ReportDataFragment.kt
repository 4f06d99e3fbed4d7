/*
 * Shows the report date filter list inside a parent fragment and shares ReportTabViewModel with
 * that parent. It builds a ReportDataLayout and observes the filter state; on Loaded it binds a
 * code-less 不限 entry followed by the non-null publish_date entries, marking the current
 * selectedGroup. A pick stores the choice in selectedGroup, then, if the parent implements
 * DateFilterCallbacks, tells it the filter changed and asks it to dismiss. Tapping the dismiss
 * region only asks for dismissal.
 */
package com.rallato.clientapp.container.global.home.channel.report.date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rallato.clientapp.container.global.home.channel.report.ReportTabViewModel
import com.rallato.clientapp.container.global.home.channel.report.filter.FilterState
import com.rallato.clientapp.container.global.home.channel.report.filter.KeyValue

class ReportDataFragment : Fragment() {

    companion object {
        fun newInstance(): ReportDataFragment {
            return ReportDataFragment()
        }
    }

    /**
     * Scoped to the parent fragment, so the selection written here is the one the parent reads;
     * requireParentFragment throws if there is no parent.
     */
    private val viewModel by viewModels<ReportTabViewModel>({ requireParentFragment() })
    private lateinit var layout: ReportDataLayout

    private fun onDateFilterSelected(value: KeyValue?) {
        // Stored before onFilterChanged so the parent sees the new value when it reacts; null
        // comes from the 不限 entry.
        viewModel.selectedGroup = value
        (parentFragment as? DateFilterCallbacks)?.onFilterChanged()
        (parentFragment as? DateFilterCallbacks)?.onDismiss()
    }

    private fun onDismissRegion() {
        (parentFragment as? DateFilterCallbacks)?.onDismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReportDataLayout(requireContext())
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.onDateFilterListener = { onDateFilterSelected(it) }
        layout.onDismissRegionListener = { onDismissRegion() }

        viewModel.state.observe(viewLifecycleOwner) {
            handleFilterState(it)
        }
    }

    private fun handleFilterState(it: FilterState) {
        when (it) {
            is FilterState.Loaded -> {
                val items = mutableListOf<KeyValue>().apply {
                    // The null code makes this row match a null selectedGroup, since null == null,
                    // and the layout passes null back when it is picked.
                    add(KeyValue(null, "不限"))
                    // A missing publish_date or list leaves only the 不限 entry.
                    addAll(it.filter.publish_date?.list?.filterNotNull() ?: emptyList())
                }
                layout.bindItems(items, viewModel.selectedGroup)
            }
            is FilterState.Loading -> { }
            is FilterState.Empty -> { }
        }
    }

    interface DateFilterCallbacks {

        fun onFilterChanged()

        fun onDismiss()
    }
}
