/*
 * Shows legal-regulation search results, with behavior switched by resultStyle. onInit wires a
 * SearchTypePresenter to a LawsSearchDataSource and then posts a search bar configuration for the
 * style. Tapping an item opens that regulation's detail web page. resultStyle must already be set
 * when onInit runs and when the empty state is first read, since both branch on it.
 */
package com.rallato.clientapp.rallato.laws.search

import android.view.View
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.laws.search.bean.LawsAndRegulationsInQueryBean
import search.result.LawsSearchDataSource
import search.result.SearchTypePresenter
import search2.SearchContract

/**
 * Description 法律法规搜索
 */
class LawsAndRegulationsSearchFragment : SearchResultFragment<SearchContract, LawsAndRegulationsInQueryBean>() {

    /**
     * Chosen once on first access; only the search_in_company_by_title style adds an empty-content
     * image.
     */
    private val emptyStateView by lazy {
        if (resultStyle == "search_in_company_by_title") {
            StateViewConfig(
                emptyViewResId = R.mipmap.commonui_empty_content,
                emptyTipStrId = R.string.state_view_empty_str
            )
        } else {
            StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    override fun onInit() {
        super.onInit()
        val app = requireActivity().application
        // The data source gets true only for the search_in_home_qzd style.
        SearchTypePresenter(
            this,
            LawsSearchDataSource(app, resultStyle == "search_in_home_qzd"),
            resultStyle
        )
        val searchCustomizedBean =
            if (resultStyle == "search_in_company_by_title") {
                // In this style, data is marked ready right away, and a bar is built only when
                // searchTitle is non-null; otherwise nothing is posted.
                onDataReady()
                searchTitle?.let {
                    SearchCustomizedBean(
                        hitString = getString(R.string.laws_and_regulationst_search_hint_str),
                        actionBarTitle = it,
                        searchViewClickListener = View.OnClickListener { openCompanySearch(20) }
                    )
                }
            } else if (resultStyle == "search_in_home_qzd") {
                // Both listeners are empty, so taps on the search view or the right button trigger
                // nothing here.
                SearchCustomizedBean(
                    hitString = getString(R.string.laws_and_regulationst_search_hint_str),
                    searchViewClickListener = View.OnClickListener { },
                    actionBarRightBtClick = View.OnClickListener { })
            } else {
                SearchCustomizedBean(
                    hitString = getString(R.string.laws_and_regulationst_search_hint_str))
            }
        searchCustomizedBean?.let {
            postCustomized(it)
        }
    }

    override fun onItemClick(data: LawsAndRegulationsInQueryBean?) {
        super.onItemClick(data)
        // super.onItemClick always runs first. The page opens only for a non-null, non-empty id,
        // with its URL built from the sipo/laws-regulations path and that id.
        data?.dataId?.let { dataId: String ->
            if (dataId.isNotEmpty()) {
                WebPageLauncher.helper.apply {
                    openPage(
                        this@LawsAndRegulationsSearchFragment.requireContext(),
                        buildUrl("sipo/laws-regulations", dataId),
                        R.string.qzd_laws_detail_title_str
                    )
                }
            }
        }
    }

    override val emptyStateConfig: StateViewConfig get() = emptyStateView

}
