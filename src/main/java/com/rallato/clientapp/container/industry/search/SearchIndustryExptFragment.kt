/*
 * Shows paged expert search results for the current search key in a RecyclerView and places a tip
 * card among the records. onInit builds the presenter with this fragment as its view; onDataReady
 * then calls loadData, which asks the presenter for a page, and the presenter answers through
 * showExperts. The adapter's datas list, pagingHelper and expertTip are shared between loading and
 * rendering. Listeners reload the first page after login, open expert detail pages, route tip
 * clicks and forward keyboard searches to the presenter.
 */
package com.rallato.clientapp.container.industry.search

import android.annotation.SuppressLint
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.CommonSearchMoreCustom
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.container.global.home.channel.GlobalSearchItemDecoration
import com.rallato.clientapp.container.global.home.channel.bean.ExertBean
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.global.home.channel.holder.ExertTipHolder
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact.WrapperExertBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.rallato.library.BaseApplication
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.config.LoginProvider
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import app.listitem2.requireActivityViewModel
import app.signature.viewmodel.StateViewConfig
import industry.expertsearch.ExpertSearchPresenter
import industry.expertsearch.ExpertSearchPresenterImpl
import industry.expertsearch.ExpertSearchView
import industry.expertsearch.IndustrySearchRepository

class SearchIndustryExptFragment : CommonSearchResultFragment<ExpertSearchPresenter>(), ExpertSearchView {
    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var contentList: RecyclerView

    /**
     * The datas list mixes expert records with the ExpertTipBean, so positions are counted over
     * both.
     */
    private val adapter by lazy { BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }

    /**
     * Lazy, so refreshLayout and contentList must already be assigned in initView before this is
     * first read. Scrolling near the end calls loadData(false) for the next page.
     */
    private val pagingHelper: PagingDataHelper by lazy {
        PagingDataHelper(refreshLayout, 20, 0.3f, view = contentList, loadMoreCallback = {
            loadData(false)
        })
    }

    /**
     * Also lazy and attached to refreshLayout, so it needs initView to have run; its empty state
     * shows the no-content string.
     */
    private val stateViewHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), null).apply {
            attachTo(refreshLayout).setConfig(
                StateViewConfig(
                    emptyTipStrId = R.string.state_view_no_content
                )
            )
        }
    }

    /**
     * Replaced only when a non-null tip arrives, so a later page that carries no tip reuses the
     * one from an earlier page.
     */
    private var expertTip: ExpertTipBean? = null

    /**
     * A first page resets paging and empties the list before requesting data; a later page only
     * marks load-more as started so the existing rows stay.
     */
    private fun loadData(isFirstPage: Boolean = true) {
        if (isFirstPage) {
            pagingHelper.reset()
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        } else {
            pagingHelper.startLoadMore()
        }

        // The paging helper, state view and the remembered tip are handed over so the presenter
        // can report progress and return the tip with the data.
        mPresenter.loadExperts(searchKey, pagingHelper, stateViewHolder, isSingleType, expertTip)

        if (isUserActive) {
            mPresenter.search(searchKey)
        }
    }

    /**
     * The first page is loaded once the base class reports its data is ready.
     */
    override fun onDataReady() {
        super.onDataReady()
        loadData()
    }

    override fun onInit() {
        super.onInit()
        ExpertSearchPresenterImpl(
            this, IndustrySearchRepository(BaseApplication.instance)
        )
    }

    override fun createViewByLayoutId() = R.layout.fragment_industry_expt_search

    /**
     * The tip goes into a first page at index 4, or at the end if fewer than five rows exist. Once
     * the list holds more than 10 rows and the current page equals the page count, the tip is also
     * appended at the end. Example: one page of 12 records gets the tip at index 4 (size 13) and
     * again at index 13 (size 14); three records get it only at index 3.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showExperts(wrapperExertBean: WrapperExertBean, expertTipBean: ExpertTipBean?) {

        if (expertTipBean != null) {
            this.expertTip = expertTipBean
        }

        // Clearing here as well keeps a first page limited to this response's records.
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
        }

        adapter.datas.addAll(wrapperExertBean.data.records)


        // With no records no tip is inserted, so the list stays empty and the empty state below is
        // shown.
        if (adapter.datas.size != 0) {
            if (pagingHelper.isFirstPage()) {
                expertTip?.let {
                    if (adapter.datas.size in 1..4) {
                        adapter.datas.add(it)
                    } else if (adapter.datas.size > 4) {
                        adapter.datas.add(4, it)
                    }
                }
            }

            if (adapter.datas.size > 10) {
                expertTip?.let {
                    if (wrapperExertBean.data.current == wrapperExertBean.data.pages) {
                        adapter.datas.add(it)
                    }
                }
            }
        }

        adapter.notifyDataSetChanged()

        if (adapter.datas.size == 0) {
            stateViewHolder.showEmpty()
        }
    }

    override fun initData() {
        super.initData()
        // Publishing the state view to the parent's view model creates it here, which needs
        // refreshLayout to be set already.
        parentViewModel(CommonSearchViewModel::class.java).stateLiveData.value = stateViewHolder
    }

    override fun initListener() {
        super.initListener()

        //处理登录状态变化刷新默认数据。
        LiveEventBus.get<Any>("login_state").observe(this) {
            // A login only reloads when a search key exists; otherwise there is nothing to query.
            if ((it as? LoginState) == LoginState.LOGIN) {
                if (!searchKey.isNullOrEmpty()) {
                    loadData(true)
                }
            }
        }

        // Clicks on expert cards reported through the parent's view model. Each click calls search
        // first, then opens the card's detailUrl in a web view after login, tagging the login with
        // a businessSource extra. Cards with a null or empty link only trigger the search.
        parentViewModel(SimpleViewModel::class.java).eventData()
            .observe(this) {
                when {
                    it?.action == "ExertHolder_item_CLICK" -> {
                        mPresenter.search(searchKey)
                        val detail = it.data as? ExertBean
                        detail?.run {
                            val link = detailUrl
                            if (link != null && link.isNotEmpty()) {
                                val extras = ArrayMap<String, String>().apply {
                                    put("businessSource", "APP产学研-专家搜索结果页-专家卡片")
                                }
                                LoginProvider.requireLogin(
                                    requireContext(),
                                    extras
                                ) {
                                    requireContext().openWebView(link, "")
                                }
                            }
                        }
                    }
                }
            }
        // Handles the same expert-card click when it arrives through this fragment's own view
        // model.
        fragmentViewModel(SimpleViewModel::class.java).eventData()
            .observe(this) {
                when {
                    it?.action == "ExertHolder_item_CLICK" -> {
                        mPresenter.search(searchKey)
                        val detail = it.data as? ExertBean
                        detail?.run {
                            val link = detailUrl
                            if (link != null && link.isNotEmpty()) {
                                val extras = ArrayMap<String, String>().apply {
                                    put("businessSource", "APP产学研-专家搜索结果页-专家卡片")
                                }
                                LoginProvider.requireLogin(
                                    requireContext(),
                                    extras
                                ) {
                                    requireContext().openWebView(link, "")
                                }
                            }
                        }
                    }
                    // A tip-card click requires login, then routes to the customerService dispatch
                    // URL.
                    it?.action == ExertTipHolder.itemClickAction -> {
                        LoginProvider.requireLoginWithSource(requireContext(), "") {
                            QZDRouterSchemeParser.match2(requireContext(), AppDispatchRouter.buildDispatchUrl("customerService"), QZDRouterSchemeParser.OperatingExt(mQZDContext))
                        }
                    }
                }
            }

        //通用搜索输入框变更事件
        requireActivityViewModel(SimpleViewModel::class.java).eventData().observe(this) {
            // Search-key actions from the shared activity view model reach the presenter only when
            // the key is not blank after trimming.
            if (it?.action == "keyboard_action_search" && searchKey.trim().isNotBlank()) {
                mPresenter.search(searchKey)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        refreshLayout = rootView.findViewById(R.id.srlRefresh)
        contentList = rootView.findViewById(R.id.rcyContent)
        // Pull-to-refresh is off; the layout is used only for load-more paging.
        refreshLayout.setEnableRefresh(false)
        //添加item间隔
        contentList.addItemDecoration(GlobalSearchItemDecoration(rootView.context))
        contentList.bindAdapter(adapter)
        //自定义搜索框
        val hint: String = resources.getString(R.string.exert_search_hint_text)
        // The search bar shows the expert hint, and its left button closes the activity.
        postCustomized(
            SearchCustomizedBean(
                hitString = hint,
                actionIvLeftBtClick = View.OnClickListener { requireActivity().finish() })
        )
        //追加自定义更多内容
        postMoreCustom(
            CommonSearchMoreCustom(
                recommendTitle = resources.getString(R.string.exert_recommend_title)
            )
        )
    }
}
