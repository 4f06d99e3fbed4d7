package com.rallato.clientapp.rallato.copyright.search

import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.common.searchresult.SearchResultFragment
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightSoftInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightWorksInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.HttpCopyrightBean
import com.rallato.clientapp.sensors.ClickCopyright
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.debug.UrlConfig
import search2.SearchContract
import ui.search.copyright.CopyrightSearchDataSource
import ui.search.copyright.ResultTypeSearchPresenter
import app.util4.JsonUtils
import app.copyright.search.CopyrightSoftInSearchModel
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.bs.WebPageLauncher
import app.search5.CopyrightWorksSearch

/**
 * 版权搜索结果页面
 */
class CopyrightSearchFragment : SearchResultFragment<SearchContract, HolderMetaDataProvider>() {

    /**
     * Chosen once, on first access, from whatever resultStyle holds at that moment; a later change
     * to resultStyle does not change the empty-state view.
     */
    private val emptyState by lazy {
        if (resultStyle == "search_in_company_by_title") {
            StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
        } else {
            StateViewConfig(emptyTipStrId = R.string.state_view_no_date)
        }
    }

    override val emptyStateConfig: StateViewConfig
        get() = emptyState

    override fun onInit() {
        super.onInit()

        when (innerSearchType) {
            "copyright_works" -> ResultTypeSearchPresenter(
                this,
                CopyrightWorksSearch(
                    requireActivity().application, resultStyle == "search_in_home_qzd",
                    "search_detail_by_applicant" != resultStyle
                ),
                resultStyle
            )
            "copyright_soft" -> ResultTypeSearchPresenter(
                this,
                CopyrightSoftInSearchModel(
                    requireActivity().application, resultStyle == "search_in_home_qzd",
                    "search_detail_by_applicant" != resultStyle
                ),
                resultStyle
            )
            else -> ResultTypeSearchPresenter(
                this,
                CopyrightSearchDataSource(
                    requireActivity().application, resultStyle == "search_in_home_qzd",
                    "search_detail_by_applicant" != resultStyle,
                    "search_in_company_by_title" != resultStyle
                ),
                resultStyle
            )
        }

        // In the applicant and company-by-title branches the result is null when searchTitle is
        // null, and then nothing is posted.
        val customizedBean = when (resultStyle) {
            "search_detail_by_applicant" -> {
                // Only this branch and the company-by-title branch call onDataReady; the home and
                // default branches do not.
                onDataReady()
                searchTitle?.let { text ->
                    val hint = getString(R.string.copyright_search_hint_str_search)
                    // Without companyJson, searchTitle becomes the action-bar title; otherwise
                    // buildSearchBean gets only the hint, not the title text.
                    if (companyJson.isNullOrEmpty()) {
                        SearchCustomizedBean(hitString = hint, actionBarTitle = text)
                    } else {
                        buildSearchBean(hint)
                    }
                }
            }
            "search_in_home_qzd" -> {
                val hint = getString(R.string.copyright_search_hint_str_search)

                SearchCustomizedBean(
                    hitString = hint,
                    searchViewClickListener = View.OnClickListener {
                        onHomeSearchClick(it)
                    },
                    actionBarRightBtClick = View.OnClickListener {
                        onHomeScanClick(it)
                    }
                )
            }
            "search_in_company_by_title" -> {
                onDataReady()
                searchTitle?.let {
                    val hint = getString(R.string.copyright_search_hint_str_search)
                    SearchCustomizedBean(
                        hitString = hint,
                        actionBarTitle = it,
                        searchViewClickListener = View.OnClickListener {
                            onSearchClick(it)
                        }
                    )
                }
            }
            else -> {
                val hint = getString(R.string.copyright_search_hint_str_search)
                SearchCustomizedBean(hitString = hint)
            }
        }
        customizedBean?.apply { postCustomized(this) }
    }

    override fun initData() {
        super.initData()
        mPresenter.setCurrentCode("cbq_001")
    }

    override fun initListener() {
        super.initListener()
        // Observed against this fragment's lifecycle. Any value may be posted on "login_state",
        // but only LoginState.LOGIN triggers a reload.
        LiveEventBus.get<Any>("login_state").observe(this) {
            onLoginStateChanged(it)
        }
    }

    private fun onLoginStateChanged(state: Any?) {
        if (state == LoginState.LOGIN) {
            // The pager state is reset and cleared before refreshData, so the reload starts from
            // the emptied state and does not continue the old list.
            pagingHelper.reset()
            pagingHelper.clear()
            refreshData()
        }
    }

    private fun onSearchClick(view: View) {
        // The clicked view is not used; only the fixed argument is passed on.
        openCompanySearch(15)

    }

    private fun onHomeSearchClick(view: View) {
    }

    private fun onHomeScanClick(view: View) {
    }

    private fun trackCopyrightClick(data: CopyrightInQueryBean) {
        ClickCopyright().apply {
            pageTitle = ClickCopyright.CopyrightTitle.TITLE_CHECK_COPYRIGHT.value
            pageName = CopyrightSearchFragment::class.java.name
            copyrightName = data.fullName
            pageOrder = data.pageOrder.toString()
            copyrightType = data.typeAndColor.first
            copyrightRegisterDate = data.registerDate
            copyrightOwner = data.copyrightOwner
        }.run {
            if (UrlConfig.isTrackingDisabled()) {
                data.fullName
            }
            SensorsTracker.report(this)
        }
    }

    override fun onItemClick(data: HolderMetaDataProvider?) {
        super.onItemClick(data)
        // Other types, and null, give a null result, so no page is opened.
        val result = when (data) {
            is CopyrightInQueryBean -> {
                trackCopyrightClick(data)
                JsonUtils.toJson(HttpCopyrightBean(data))
            }
            is CopyrightSoftInQueryBean -> {
                JsonUtils.toJson(HttpCopyrightBean(data))
            }
            is CopyrightWorksInQueryBean -> {
                JsonUtils.toJson(HttpCopyrightBean(data))
            }
            else -> null
        }

        if (result != null) {

            // The detail URL is built from the path and the bean's JSON; the page title comes from
            // a string resource.
            WebPageLauncher.helper.apply {
                openPage(
                    requireContext(), buildUrl("sipo/copyright-query",result),
                    R.string.qzd_copyright_detail_title_str
                )
            }
        }
    }
}
