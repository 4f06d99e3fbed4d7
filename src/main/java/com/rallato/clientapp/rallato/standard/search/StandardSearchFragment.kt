/*
 * Shows the standard search result list and opens a detail web page when a row is tapped. onInit
 * builds a paging source and a SearchResultPresenter from this fragment, that source and
 * resultStyle, without keeping the presenter here. It then picks a search-bar configuration from
 * resultStyle and posts it. The empty-state config is also chosen from resultStyle, but only once,
 * on the first read of emptyStateConfig.
 */
package com.rallato.clientapp.rallato.standard.search

import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.standard.search.bean.StandardInQueryBean
import search2.SearchContract
import app.standard.search.SearchResultPresenter
import app.standard.search.StandardSearchPagingSource
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher

/**
 * 标准搜索列表
 */
class StandardSearchFragment : SearchResultFragment<SearchContract, StandardInQueryBean>() {

    /** 按搜索场景区分的空状态配置 */
    private val emptyState by lazy { buildEmptyState() }

    /** 点击跳转详情 */
    override fun onItemClick(data: StandardInQueryBean?) {
        // The base handling runs first, even when data is null.
        super.onItemClick(data)

        // Null data or an empty dataId opens nothing. Otherwise the id is placed into a URL built
        // from the "sipo/standard-query" path and opened with the standard detail title.
        data?.dataId?.takeIf { it.isNotEmpty() }?.let { dataId ->
            WebPageLauncher.open(
                requireContext(),
                WebPageLauncher.buildUrl("sipo/standard-query", dataId),
                R.string.qzd_standard_detail_title_str
            )
        }
    }

    override fun onInit() {
        super.onInit()

        // The boolean passed to the paging source is true only for the home-page style
        // "search_in_home_qzd", and false for every other style.
        val pagingSource = StandardSearchPagingSource(requireActivity().application, resultStyle == "search_in_home_qzd")
        SearchResultPresenter(this, pagingSource, resultStyle)

        // The when yields null only in the in-list title branch when searchTitle is null, and then
        // nothing is posted.
        val customizedInfo = when (resultStyle) {
            /** 从首页过来 */
            "search_in_home_qzd" -> SearchCustomizedBean(
                hitString = getString(R.string.standard_search_hint_str),
                searchViewClickListener = { },
                actionBarRightBtClick = { }
            )

            /** 在搜索结果列表搜索 */
            "search_in_company_by_title" -> {
                // onDataReady is called only for this style, and before its bar config is built.
                onDataReady()
                searchTitle?.let { title ->
                    SearchCustomizedBean(
                        hitString = getString(R.string.standard_search_hint_str),
                        actionBarTitle = title,
                        searchViewClickListener = {
                            openCompanySearch(22)
                        }
                    )
                }
            }
            else -> {
                // Any other style, including a null resultStyle, gets only the hint text with no
                // title or click handlers.
                SearchCustomizedBean(hitString = getString(R.string.standard_search_hint_str))
            }
        }

        // postCustomized runs after the presenter is built, so the bar config is posted last.
        customizedInfo?.let { postCustomized(it) }
    }

    /** 空状态配置 */
    override val emptyStateConfig: StateViewConfig
        get() = emptyState

    /** 构建空状态配置 */
    private fun StandardSearchFragment.buildEmptyState(): StateViewConfig {
        // This is reached through the lazy emptyState, so resultStyle is read on the first access
        // only. A resultStyle that changes later does not change the config.
        return when (resultStyle) {
            /** 在搜索列表中搜索时，展示通用的空状态数据 */
            "search_in_company_by_title" -> {
                // The in-list title search shows the common empty image with the generic empty
                // tip.
                StateViewConfig(
                    emptyViewResId = R.mipmap.commonui_empty_content,
                    emptyTipStrId = R.string.state_view_empty_str
                )
            }
            else -> {
                // Every other style gives only the no-data tip string and no image resource.
                StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
            }
        }
    }
}
