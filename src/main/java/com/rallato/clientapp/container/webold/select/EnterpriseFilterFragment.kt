/*
 * Shows the filter groups held by an activity-scoped view model, switching the layout between
 * loading, empty, error and list states as that model's state changes. The dismiss region and the
 * layout's item listener both close the screen through the hosting activity. The empty and error
 * views each offer a retry that repeats the view model's last request.
 */
package com.rallato.clientapp.container.webold.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.rallato.clientapp.container.webold.select.view.FilterView
import com.rallato.clientapp.container.webold.select.view.FragmentLayout

class EnterpriseFilterFragment : Fragment() {
    /**
     * Shared with the activity, so a loadData call made on the activity's instance feeds this
     * fragment.
     */
    private val viewModel: EnterpriseFilterViewModel by activityViewModels()
    /**
     * Set in onCreateView; the state observer that reads it is only registered afterwards, in
     * onViewCreated.
     */
    private lateinit var layout: FragmentLayout

    //region fragment lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val layout = FragmentLayout(requireContext())
        this.layout = layout
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the safe cast, a tap does nothing if the activity doesn't implement FilterHost.
        layout.onDismissRegionListener = {
            (requireActivity() as? FilterHost)?.closeHost()
        }

        layout.onItemClick = object : FilterView.OnCloseListener {
            override fun close() {
                (requireActivity() as? FilterHost)?.closeHost()
            }
        }

        // The observer is bound to the view's lifecycle, so a recreated view receives the latest
        // state again.
        viewModel.state.observe(viewLifecycleOwner) { handleViewState(it) }
    }
    //endregion

    private fun handleViewState(filterState: FilterState) {
        when (filterState) {
            is FilterState.Loading -> layout.showLoading()
            is FilterState.Success -> {
                // A successful but empty result shows the empty view with retry rather than an
                // empty list.
                if (filterState.filters.isEmpty()) {
                    layout.showEmpty(::retryOnEmpty)
                } else {
                    layout.list = filterState.filters
                    // Clears the earlier loading or error view once the list is set.
                    layout.clearStatusViews()
                }
            }

            is FilterState.Error -> layout.showMessage(click = ::retryOnRegionClick)
        }
    }

    private fun retryOnRegionClick(view: View) {
        viewModel.retry()
    }

    private fun retryOnEmpty(view: View) {
        viewModel.retry()
    }

    interface FilterHost {
        fun closeHost()
    }
}
