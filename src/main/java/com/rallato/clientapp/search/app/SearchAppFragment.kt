/*
 * Text from the search bar reaches the shared SearchAppViewModel through onInput. The view model's
 * uiState flow, collected for the view's lifecycle, then chooses which result fragment to show.
 * showResult replaces the child fragment in the container only when the new one has a different
 * class. Repeated states of the same kind therefore keep the fragment that is already showing.
 */
package com.rallato.clientapp.search.app

import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.search.app.view.SearchAppLayout
import com.rallato.clientapp.search.app.resultfragment.HasAppResultFragment
import com.rallato.clientapp.search.app.resultfragment.InitResultFragment
import com.rallato.clientapp.search.app.resultfragment.NoAppResultFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 搜索-应用: the search bar ([SearchAppLayout]) over a result area that shows
 * [InitResultFragment] before any search, [NoAppResultFragment] for an empty answer and
 * [HasAppResultFragment] for found apps. Typing searches; a blank input goes back to the start.
 */
class SearchAppFragment : SimpleFragment<SearchAppLayout>() {

    /**
     * Scoped to the activity, so it outlives this fragment's view and is shared with any fragment
     * of the same activity that asks for it.
     */
    private val viewModel: SearchAppViewModel by activityViewModels()

    override fun createFallbackView(): SearchAppLayout = SearchAppLayout(requireContext())

    override fun initViews() {
        showResult(InitResultFragment())
    }

    override fun initListeners() {
        contentView.cancelTv.setOnClickListener { requireActivity().finish() }
        contentView.searchView.doAfterTextChanged { onInput(it?.toString().orEmpty()) }
        // The search key sends the current text again, even though typing has already searched it;
        // returning true consumes that action.
        contentView.searchView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onInput(v.text?.toString().orEmpty())
                true
            } else {
                false
            }
        }
    }

    override fun initData() {
        viewModel.uiState.onEach { state ->
            // A blank input shows the start page whatever the last answer was.
            if (contentView.searchView.text.isNullOrBlank()) return@onEach
            when (state) {
                IdleSearchState -> showResult(InitResultFragment())
                is ResultsSearchState ->
                    if (state.results.isEmpty()) showResult(NoAppResultFragment())
                    else if (currentResult() !is HasAppResultFragment) showResult(HasAppResultFragment())
            }
        }.launchIn(getViewLifecycleScope())
    }

    private fun onInput(text: String) {
        // Whitespace counts as blank, so "  " cancels the running search instead of searching.
        if (text.isBlank()) {
            viewModel.cancelSearch()
            showResult(InitResultFragment())
        } else {
            viewModel.search(text)
        }
    }

    private fun currentResult(): Fragment? =
        childFragmentManager.findFragmentById(contentView.container.id)

    private fun showResult(fragment: Fragment) {
        // Classes are compared: a NoAppResultFragment state while one is already showing leaves it
        // in place.
        if (currentResult()?.javaClass == fragment.javaClass) return
        // Committing with state loss allowed avoids an exception when a state arrives after the
        // state is saved; that swap can then be lost on restore.
        childFragmentManager.beginTransaction()
            .replace(contentView.container.id, fragment)
            .commitAllowingStateLoss()
    }
}
