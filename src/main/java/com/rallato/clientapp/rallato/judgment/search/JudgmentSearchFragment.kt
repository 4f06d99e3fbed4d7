/*
 * Shows judgment-document search results and opens a document's web page on tap. onInit builds a
 * JudgmentSearchPresenter, hands it with the fragment and resultStyle to the aliased
 * SearchResultPresenter, then posts a SearchCustomizedBean chosen by resultStyle. The empty-state
 * config is picked once by the same style.
 */
package com.rallato.clientapp.rallato.judgment.search

import android.view.View
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.judgment.search.bean.JudgmentInQueryBean
import app.search9.JudgmentSearchPresenter
import app.search9.SearchResultPresenter as JudgmentSearchResultPresenter
import search2.SearchContract as SearchPresenter
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher

class JudgmentSearchFragment :
    SearchResultFragment<SearchPresenter, JudgmentInQueryBean>() {

    /**
     * Lazy, so the config reflects resultStyle only as it was on first access.
     */
    override val emptyStateConfig: StateViewConfig by lazy {
        getEmptyConfig()
    }

    private fun getEmptyConfig(): StateViewConfig {
        return if (resultStyle == "search_in_company_by_title") {
            // Passed by position: the empty image first, then the tip string.
            StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
        } else {
            StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    override fun onItemClick(data: JudgmentInQueryBean?) {
        super.onItemClick(data)
        val dataId = data?.getDataId()
        // An id that is null or empty opens nothing, though super.onItemClick has already run.
        if (!dataId.isNullOrEmpty()) {
            val page = WebPageLauncher.buildUrl("sipo/judicial-documents", dataId)
            WebPageLauncher.openPage(
                requireContext(),
                page,
                R.string.qzd_judgment_detail_title_str
            )
        }
    }

    override fun onInit() {
        super.onInit()

        val app = requireActivity().application
        // A single read of resultStyle is shared by the presenter flag, the result presenter and
        // the branches.
        val resultStyle = resultStyle
        val presenter = JudgmentSearchPresenter(
            app, isSaveSearchKeyToAll = resultStyle == "search_in_home_qzd"
        )

        JudgmentSearchResultPresenter(this, presenter, resultStyle)

        val bean = if (resultStyle == "search_in_company_by_title") {
            // Called before the title check, so it runs even when no bean is posted.
            onDataReady()
            val title = searchTitle
            // A missing searchTitle gives a null bean and skips postCustomized.
            if (title != null) {
                SearchCustomizedBean(
                    hitString = getString(R.string.referee_documents_search_hint_str),
                    actionBarTitle = title,
                    searchViewClickListener = View.OnClickListener {
                        openCompanySearch(18)
                    }
                )
            } else null
        } else if (resultStyle == "search_in_home_qzd") {
            SearchCustomizedBean(
                hitString = getString(R.string.referee_documents_search_hint_str),
                searchViewClickListener = View.OnClickListener {
                },
                actionBarRightBtClick = View.OnClickListener {
                }
            )
        } else {
            // Any unmatched style gets only the hint text.
            SearchCustomizedBean(hitString = getString(R.string.referee_documents_search_hint_str))
        }

        // The only null case is company-by-title with no title.
        if (bean != null) {
            postCustomized(bean)
        }
    }

    /**
     * Always returns the one lazily built config.
     */
    override fun stateViewConfig(): StateViewConfig = emptyStateConfig

}
