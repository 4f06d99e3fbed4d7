/*
 * Shows journal search results and opens a journal's detail web page when an item is tapped. The
 * screen's behaviour depends on resultStyle. onInit creates a JournalSearchPresenter, passes it
 * with the fragment and the style to JournalSearchResultPresenter, then builds a
 * SearchCustomizedBean for that style and posts it. The empty-state config is also chosen by
 * resultStyle, and it is built only once.
 */
package com.rallato.clientapp.rallato.journal.search

import android.view.View
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.journal.search.bean.JournalQueryBean
import app.journal.JournalSearchPresenter
import app.journal.JournalSearchResultPresenter
import search2.SearchContract as SearchPresenter
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher

class JournalSearchFragment :
    SearchResultFragment<SearchPresenter, JournalQueryBean>() {
    /**
     * Lazy, so resultStyle is read on first access only. A later change to resultStyle does not
     * alter the config.
     */
    override val emptyStateConfig: StateViewConfig by lazy {
        getEmptyConfig()
    }

    private fun getEmptyConfig(): StateViewConfig {
        // Only the company-by-title style gets an image as well as the empty tip. Every other
        // style shows just the no-data tip.
        return if (resultStyle == "search_in_company_by_title") {
            StateViewConfig(
                emptyViewResId = R.mipmap.commonui_empty_content,
                emptyTipStrId = R.string.state_view_empty_str
            )
        } else {
            StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    override fun onItemClick(data: JournalQueryBean?) {
        super.onItemClick(data)
        val dataId = data?.dataId
        // dataId falls back to "" when jid is null, so items without an id call super but open no
        // page.
        if (!dataId.isNullOrEmpty()) {
            val page = WebPageLauncher.buildUrl("sipo/journal-query", dataId)
            WebPageLauncher.openPage(requireContext(), page, R.string.qzd_journal_detail_title_str)
        }
    }

    override fun onInit() {
        super.onInit()

        val app = requireActivity().application
        // Copied once so that the presenter, the result presenter and the branches below all use
        // the same value.
        val resultStyle = resultStyle
        val presenter = JournalSearchPresenter(
            app, isSaveSearchKeyToAll = resultStyle == "search_in_home_qzd"
        )

        JournalSearchResultPresenter(this, presenter, resultStyle)

        val bean = if (resultStyle == "search_in_company_by_title") {
            // onDataReady runs in this branch even when searchTitle turns out to be null.
            onDataReady()
            val title = searchTitle
            // A null title makes bean null, so no customization is posted for this style.
            if (title != null) {
                SearchCustomizedBean(
                    hitString = getString(R.string.journal_search_hint_str),
                    actionBarTitle = title,
                    searchViewClickListener = View.OnClickListener {
                        openCompanySearch(21)
                    }
                )
            } else null
        } else if (resultStyle == "search_in_home_qzd") {
            SearchCustomizedBean(
                hitString = getString(R.string.journal_search_hint_str),
                searchViewClickListener = View.OnClickListener {
                },
                actionBarRightBtClick = View.OnClickListener {
                }
            )
        } else {
            SearchCustomizedBean(hitString = getString(R.string.journal_search_hint_str))
        }

        // Null only in the company-by-title case without a title.
        if (bean != null) {
            postCustomized(bean)
        }
    }

    /**
     * Returns the same lazily built instance on every call.
     */
    override fun stateViewConfig(): StateViewConfig = emptyStateConfig

}
