/*
 * Search results screen for administrative penalties. onInit first builds a SearchResultPresenter
 * with this fragment, an AdminPenaltySearchSource and resultStyle. It then picks a search-bar
 * setup from resultStyle and posts it. Tapping a row opens a web detail page keyed by the row's
 * dataId. The empty-state look is also chosen from resultStyle.
 */
package com.rallato.clientapp.rallato.adminpenalty.search

import android.view.View
import app.search8.AdminPenaltySearchSource
import app.search8.SearchResultPresenter
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.adminpenalty.search.bean.AdminPenaltyInQueryBean
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import search2.SearchContract

/**
 *
 * @Description : 行政处罚
 */
class AdminPenaltySearchFragment : SearchResultFragment<SearchContract, AdminPenaltyInQueryBean>() {

    /**
     * Built lazily, so resultStyle is read on first access. "search_in_company_by_title" shows an
     * image plus text, and every other style shows text only.
     */
    private val emptyState by lazy {
        when (resultStyle) {
            "search_in_company_by_title" -> StateViewConfig(
                R.mipmap.commonui_empty_content,
                R.string.state_view_empty_str
            )
            else -> StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    override fun onInit() {
        super.onInit()

        SearchResultPresenter(
            this,
            AdminPenaltySearchSource(requireActivity().application, resultStyle == "search_in_home_qzd"),
            resultStyle
        )

        when (resultStyle) {
            "search_in_company_by_title" -> {
                // In this style onDataReady is called right away, before any search-bar setup.
                onDataReady()
                // When searchTitle is null this branch yields null, and the trailing let then
                // posts nothing.
                searchTitle?.let {
                    SearchCustomizedBean(
                        hitString = getString(R.string.radministrative_punishment_search_hint_str),
                        actionBarTitle = it,
                        searchViewClickListener = { view: View -> openCompanySearch(19) }
                    )
                }
            }
            "search_in_home_qzd" ->
                SearchCustomizedBean(
                    hitString = getString(R.string.radministrative_punishment_search_hint_str),
                    searchViewClickListener = { view ->
                    },
                    actionBarRightBtClick = { view ->
                    },
                )
            else ->
                SearchCustomizedBean(hitString = getString(R.string.radministrative_punishment_search_hint_str))
        }?.let {
            // Reached only for a non-null bean.
            postCustomized(it)
        }
    }

    override fun onItemClick(data: AdminPenaltyInQueryBean?) {
        super.onItemClick(data)
        // The page opens only for a non-empty dataId, and a null lid yields "", so such rows do
        // nothing on tap.
        data?.dataId?.let {
            if (it.isNotEmpty()) {
                WebPageLauncher.openPage(
                    requireContext(),
                    WebPageLauncher.buildUrl("sipo/administrativ-penalty", it),
                    R.string.qzd_admin_detail_title_str
                )
            }
        }
    }

    /**
     * Always returns the lazily built emptyState.
     */
    override val emptyStateConfig: StateViewConfig
        get() = emptyState
}
