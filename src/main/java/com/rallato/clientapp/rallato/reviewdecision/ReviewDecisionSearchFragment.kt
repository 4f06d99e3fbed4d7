/*
 * Shows review decision search results inside the shared search result screen, with its behaviour
 * chosen by the resultStyle string. onInit builds a presenter around this fragment and a
 * repository, then posts a search bar setup that depends on the style. The empty-state view is
 * built from the same style, once, on first use. Tapping a result opens a web detail page keyed by
 * the item's dataId.
 */
package com.rallato.clientapp.rallato.reviewdecision

import android.view.View
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.reviewdecision.search.bean.ReviewDecisionInQueryBean
import reviewsearch.ResultTypeSearchPresenter as SearchPresenter
import reviewsearch.ReviewDecisionSearchRepo as SearchRepository
import search2.SearchContract
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher

/**
 * 复审无效搜索，继承了通用的搜索结果界面
 */
class ReviewDecisionSearchFragment : SearchResultFragment<SearchContract, ReviewDecisionInQueryBean>() {

    /**
     * Only the search_in_company_by_title style gets an image together with its own tip text;
     * every other style shows only the no-data tip.
     */
    private fun buildEmptyState(): StateViewConfig {
        return when (resultStyle) {
            "search_in_company_by_title" -> StateViewConfig(emptyViewResId = R.mipmap.commonui_empty_content, emptyTipStrId = R.string.state_view_empty_str)
            else -> StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    private fun onFilterClick(view: View) {
        // The tapped view is ignored and 17 is always passed to openCompanySearch.
        openCompanySearch(17)
    }

    private fun onTipClick(view: View) {
    }

    private fun onHelpClick(view: View) {
    }

    override fun onInit() {
        super.onInit()
        // The presenter is not stored here; the repository's flag is true only for the
        // search_in_home_qzd style.
        SearchPresenter(this, SearchRepository(requireActivity().application, (resultStyle == "search_in_home_qzd")), resultStyle)
        val searchCustomizedBean = when (resultStyle) {
            "search_in_company_by_title" -> {
                // Called before the title check, so onDataReady runs even when no customization
                // ends up posted.
                onDataReady()

                val commentTitle = searchTitle
                // With a null searchTitle this branch yields null, and the ?.apply below then
                // posts nothing.
                if (commentTitle != null) SearchCustomizedBean(
                    hitString = getString(R.string.review_invalid_search_hint_str),
                    actionBarTitle = commentTitle,
                    searchViewClickListener = this::onFilterClick
                ) else null
            }

            "search_in_home_qzd" -> {
                SearchCustomizedBean(
                    hitString = getString(R.string.review_invalid_search_hint_str),
                    searchViewClickListener = this::onTipClick,
                    actionBarRightBtClick = this::onHelpClick
                )
            }

            else -> {
                SearchCustomizedBean(hitString = getString(R.string.review_invalid_search_hint_str))
            }
        }

        searchCustomizedBean?.apply(this::postCustomized)
    }

    /**
     * Reads the lazy delegate, so buildEmptyState runs at most once, the first time this is read.
     */
    override val emptyStateConfig: StateViewConfig get() = emptyStateDelegate

    override fun onItemClick(data: ReviewDecisionInQueryBean?) {
        super.onItemClick(data)
        // 无效详情
        data?.dataId?.let {
            // A null item or an empty id opens nothing; dataId itself is never null.
            if (it.isNotEmpty()) {
                WebPageLauncher.openPage(requireContext(), WebPageLauncher.buildUrl("sipo/review-decision", it), R.string.qzd_review_invalid_detail_title_str)
            }
        }
    }

    private val emptyStateDelegate by lazy { buildEmptyState() }
}
