package com.rallato.clientapp.org.orgnazition.common

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import op.BaseMvpView
import ui.search.contract.SearchListDisplay

/**
 * A result list opened from a page path such as
 * "/org/OrgStructureResultFragment?companyId=..&departmentId=..&searchKey=..&showName=..": the
 * path's query (the "resultPagePath" argument) says which company, department and keyword to load.
 * Subclasses load through [presenter] and hand the rows to [showList].
 */
abstract class CommonResultFragment<P : BaseMvpView> : BaseMVPFragment<P>(), SearchListDisplay<P> {

    /** The search keyword of the page path. */
    protected var keyword: String = ""

    /** The company whose structure is shown. */
    protected var filterCompanyId: String = ""

    /** The department whose level is shown; empty for the company's top level. */
    protected var departmentId: String = ""

    protected val filterDepartmentId: String get() = departmentId

    protected val presenter: P get() = mPresenter

    protected val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    override fun createViewByLayoutId(): Int = R.layout.org_structure_fragment_layout

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val page = arguments?.get("resultPagePath") as? Uri
        filterCompanyId = page?.getQueryParameter("companyId").takeUnless { it == "null" } ?: ""
        departmentId = page?.getQueryParameter("departmentId") ?: ""
        keyword = page?.getQueryParameter("searchKey") ?: ""
    }

    override fun initListener() {
        super.initListener()
        bindViewModel()
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    /** Observes the view models the page listens to. */
    open fun bindViewModel() {}

    /** Loads the rows for the current company, department and keyword. */
    open fun loadData() {}

    /** Pull to refresh. */
    open fun onRefresh() {}

    open fun showList(list: List<HolderMetaDataProvider>) {}

    override fun showItems(list: List<HolderMetaDataProvider>) {
        showList(list)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
    }
}
