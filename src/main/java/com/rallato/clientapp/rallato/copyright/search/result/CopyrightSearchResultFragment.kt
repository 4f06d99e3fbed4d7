package com.rallato.clientapp.rallato.copyright.search.result

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.MessageCallback
import app.config.LoginProvider
import app.copyright.search2.CopyrightSearchPresenter
import app.copyright.search2.CopyrightSearchPresenterImpl
import app.copyright.search2.CopyrightSearchView
import app.listitem2.fragmentViewModel
import app.listitem2.requireActivityViewModel
import app.signature.viewmodel.StateViewConfig
import app.util4.ClickGuard
import app.util4.JsonUtils
import com.rallato.clientapp.bs.WebPageLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bean.CommonToLoginBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.Capital
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.copyright.search.CopyrightSearchViewModel
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightSoftInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.CopyrightWorksInQueryBean
import com.rallato.clientapp.rallato.copyright.search.bean.HttpCopyrightBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import net.ApiException

/**
 * <p>
 *  版权搜索结果容器
 *
 */
class CopyrightSearchResultFragment : BaseMVPFragment<CopyrightSearchPresenter>(), CopyrightSearchView {

    private lateinit var result_refreshlayout: SmartRefreshLayout

    private lateinit var search_result_rv: RecyclerView

    /**
     * onBeforeCreate sets this only when arguments exist, falling back to an empty string if the
     * key is absent. newInstance always supplies the arguments.
     */
    private lateinit var ename: String

    private lateinit var type: String

    private var eid: String? = null

    private var loaded = false

    /**
     * This is lazy because it attaches to result_refreshlayout, so it must first be touched after
     * initView assigns that view. On retry it resets paging before reloading, so the request
     * starts again from the first page.
     */
    private val stateViewHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                pagingDataHelper.reset()
                loadData()
            }
        }).apply { attachTo(result_refreshlayout).setConfig(emptyStateConfig) }
    }

    private val emptyStateConfig by lazy {
        StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
    }

    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * This needs both views, so like stateViewHolder it may only be touched after initView. Its
     * callback routes paging requests to loadNextPage.
     */
    private val pagingDataHelper: PagingDataHelper by lazy {
        PagingDataHelper(result_refreshlayout, preloadCoefficient = 0.3f, view = search_result_rv) { loadNextPage() }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        arguments?.let {
            ename = it.getString("searchKey") ?: ""
            type = it.getString("type") ?: ""
            eid = it.getString("eid")
        }
    }

    override fun onInit() {
        super.onInit()
        CopyrightSearchPresenterImpl(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_copyright_search_result
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // Only the row-click action is handled. Taps that ClickGuard flags as too fast, and items
        // with null data, are ignored.
        fragmentViewModel<SimpleViewModel>().actionEvent().observe(this) {
            if (it?.action == "CommonItemHolder_clickitem" && !ClickGuard.isFastClick()) it.data?.let { data ->  openDetail(data) }
        }

        LiveEventBus.get<Any>("login_state")
            .observe(viewLifecycleOwner/* 锁定生命周期*/) {
                if (it is LoginState) {
                    when (it) {
                        LoginState.LOGIN -> {
                            // The limit and the page position are both cleared, so a newly
                            // logged-in user reloads from page one without the earlier cap. Other
                            // login states are ignored.
                            pagingDataHelper.resetLimit()
                            pagingDataHelper.reset()
                            loadData()
                        }
                        else -> {
                        }
                    }
                }
            }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        result_refreshlayout = rootView.findViewById(R.id.result_refreshlayout)
        search_result_rv = rootView.findViewById(R.id.search_result_rv)
        search_result_rv.setupRecyclerView(adapter)

        // The loading state stays visible until showResults or showError replaces it.
        stateViewHolder.showLoading()
        loadData()
    }

    private fun loadNextPage() {
        // This makes the same call as loadData. pagingDataHelper is the only paging input passed
        // to the presenter.
        mPresenter.loadCopyrights(ename, type, eid, pagingDataHelper)
    }

    private fun loadData() {
        mPresenter.loadCopyrights(ename, type, eid, pagingDataHelper)
    }

    override fun showTotal(num: Int) {
        // The total is tagged with this fragment's type, e.g. ("P", 12), so that an activity-level
        // observer can tell the counts of different result lists apart.
        requireActivityViewModel<CopyrightSearchViewModel>().searchResult.value = Pair(type, num)
    }

    override fun showError(msg: ApiException) {
        // Errors are only shown when the list is still empty on the first page. Failures on later
        // pages leave the rows already loaded in view.
        if (pagingDataHelper.isFirstPage() && adapter.datas.isEmpty()) stateViewHolder.showError(msg)
    }

    override fun showResults(list: List<HolderMetaDataProvider>) {
        loaded = true
        stateViewHolder.showContent()
        // A first-page result replaces the old rows instead of being appended. This keeps a retry
        // or login reload from duplicating rows. For example, pages of 20 give 20 rows, then 40,
        // and a reset brings the count back to 20.
        if (pagingDataHelper.isFirstPage()) {
            adapter.datas.clear()
            if (list.isEmpty()) {
                stateViewHolder.showEmpty()
            }
        }
        adapter.datas.addAll(list)

        val limitReached = pagingDataHelper.isLimitReached()
        // Once the paging limit is reached, one CommonToLoginBean row is appended after the
        // results, but only when isVipUser() returns true.
        if (limitReached && loginHelper.isVipUser()) {
            // "P" 为作品著作权，其余为软件著作权
            adapter.datas.add(CommonToLoginBean(
                if (type == "P") "APP企业详情页-登录查看更多作品著作权" else "APP企业详情页-登录查看更多软件著作权",
                ename
            ))
        }

        // A full refresh is used because a single call may both clear rows and append them.
        adapter.notifyDataSetChanged()

        // Only a non-empty first page whose first item is a Capital sends ename to the activity.
        // Nothing is sent if the activity does not implement MessageCallback.
        if (pagingDataHelper.isFirstPage() && list.isNotEmpty() && list[0] is Capital) {
            (requireActivity() as? MessageCallback)?.onMessage(ename)
        }
    }

    private fun openDetail(data: Any) {
        // Each of the three bean types is wrapped in HttpCopyrightBean and serialized to JSON. Any
        // other type yields null, and no page is opened.
        val data = when (data) {
            is CopyrightInQueryBean -> JsonUtils.toJson(HttpCopyrightBean(data))
            is CopyrightSoftInQueryBean -> JsonUtils.toJson(HttpCopyrightBean(data))
            is CopyrightWorksInQueryBean -> JsonUtils.toJson(HttpCopyrightBean(data))
            else -> null
        }
        if (data != null) {
            WebPageLauncher.openPage(
                requireContext(),
                WebPageLauncher.buildUrl("sipo/copyright-query", data.toString()),
                R.string.qzd_copyright_detail_title_str
            )
        }
    }

    private val loginHelper by lazy {
        LoginProvider.provider
    }

    companion object {
        /**
         * The keys written here must match those read in onBeforeCreate. eid may be null and is
         * stored as such.
         */
        fun newInstance(searchKey: String, type: String, eid: String?): CopyrightSearchResultFragment {
            return CopyrightSearchResultFragment().apply {
                arguments = Bundle().apply {
                    putString("searchKey", searchKey)
                    putString("type", type)
                    putString("eid", eid)
                }
            }
        }
    }
}
