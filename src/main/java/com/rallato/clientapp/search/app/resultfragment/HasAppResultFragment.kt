/*
 * Shows search results as a vertical list and shares its view model with the activity. initViews
 * builds the adapter with the keyword current at that moment and attaches it to the RecyclerView.
 * initData then collects the UI state for the view's lifetime and replaces the adapter's whole
 * list on each results state. updateResults reads the lateinit adapter, so a state arriving before
 * initViews runs would throw UninitializedPropertyAccessException.
 */
package com.rallato.clientapp.search.app.resultfragment

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.search.app.ResultsSearchState
import com.rallato.clientapp.search.app.SearchAppViewModel
import com.rallato.clientapp.search.app.bean.SearchAppBean
import com.rallato.clientapp.search.app.recyclerview.AppResultAdapter
import com.rallato.clientapp.search.app.recyclerview.AppResultItemDecoration
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HasAppResultFragment : SimpleFragment<RecyclerView>() {

    private lateinit var adapter: AppResultAdapter

    /**
     * activityViewModels returns the activity's instance, so this fragment sees the same state as
     * the code that publishes search results.
     */
    private val viewModel: SearchAppViewModel by activityViewModels()

    override fun initViews() {
        // The keyword is read once. A later keyword change is not passed to this adapter.
        val keyword = viewModel.keywordState.value
        adapter = AppResultAdapter(keyword)
        contentView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(AppResultItemDecoration(context))
            // The qualified this is required because inside run, a bare adapter names the
            // RecyclerView's own property.
            adapter = this@HasAppResultFragment.adapter
        }
    }

    override fun initData() {
        // Any state other than ResultsSearchState is ignored, so the list keeps its previous
        // items.
        viewModel.uiState.onEach { state ->
            if (state is ResultsSearchState) {
                updateResults(state.results)
            }
        }.launchIn(getViewLifecycleScope())
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateResults(list: List<SearchAppBean>) {
        // Clearing before adding keeps no stale rows. An empty list leaves the adapter empty.
        adapter.items.run {
            clear()
            addAll(list)
        }
        adapter.notifyDataSetChanged()
    }

    override fun createFallbackView(): RecyclerView {
        return RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
