/*
 * Declares the actions the patent search home view can ask for: loading the filter bar, loading a
 * page of patents, and storing the selected industry code that later patent loads use.
 */
package com.rallato.clientapp.rallato.patent.search.home

import app.signature.viewmodel.StateView
import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import op.BaseMvpView

/**
 * 专利首页
 */
interface PatentSearchHomePresenter : BaseMvpView {
    fun loadHomeFilter(iStateView: StateView, companyName: String?, selectedIndex: String?)
    fun loadPatents(
            iStateView: StateView,
            filterGroupTitleBean: FilterNavGroup,
            pagingDataHelper: PagingDataHelper,
            industryCode: String?,
            industry2: String?,
            industry3: String?
    )
    fun setIndustryCode(code: String)
}
