/*
 * Shows one tab of the user's favorites (type 0) or follows (type 1) as a paged RecyclerView list.
 * When there is data, a TotalTitle count row sits on top; empty, loading and retry rows are used
 * otherwise. onViewCreated picks a ContentRepository from type and the tab's dataType and passes
 * it to a ContentPresenterImpl; the presenter used afterwards is whatever setPresenter received.
 * It also subscribes to LiveEventBus events that clear the loaded flag, so the next onResume
 * reloads page one. The presenter answers through the ContentView callbacks: showPage and
 * showLoadError for pages, onActionSuccess and showActionError for cancel requests started by the
 * cancel event observed between onResume and onPause.
 */
package com.rallato.clientapp.me.content.content

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.dictionary.DictionaryBean
import com.rallato.clientapp.common.widget.stateview.SingleStateBean
import com.rallato.clientapp.common.widget.stateview.SingleStateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.ChannelInfoDecorate
import com.rallato.clientapp.me.content.DataCountListener
import com.rallato.clientapp.me.content.EmptyBean
import com.rallato.clientapp.me.content.LoadingBean
import com.rallato.clientapp.me.content.bean.TotalTitle
import com.rallato.clientapp.me.content.content.risk.RiskCollectFragment
import com.rallato.clientapp.me.content.content.risk.RiskCollectRepository
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import app.signature.viewmodel.StateViewImpl
import app.ui4.QzdContext
import app.collect.FundAchievementsPage
import app.collect.MyCollectionLoader
import app.collect.EnterpriseFollowPage
import app.collect.FollowRepo
import app.collect.GoodsCollectPage
import app.collect.PatentFavoriteLoader
import app.collect.PeriodicalCollectionLoader
import app.collect.PolicyFollowSource
import app.collect.PolicyCollectPage
import app.collect.ResearchReportCollectPage
import app.collect.StandardCollectPage
import app.collect.BidCollectionLoader
import app.collect.FavoriteTrademarkRepo
import app.listitem.SensorReporter
import app.util4.ToastUtils
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange

open class ContentFragment : Fragment(), ContentView {

    /**
     * Read from the arguments in onCreate. Its dataType picks the repository and the decoration,
     * and its name feeds labelName and emptyMsg.
     */
    private var tab: DictionaryBean? = null// 标签页
    /**
     * The repository choice tests type == 0 and treats anything else as follow mode, while the
     * message block in onViewCreated tests type == 1.
     */
    private var type = 0// 0 为收藏，1 为关注

    companion object Factory {

        /**
         * Favorites with dataType RISK get the RiskCollectFragment subclass; every other
         * combination gets a plain ContentFragment. Both read tab and type back in onCreate, so
         * these argument keys must match there.
         */
        fun newInstance(type: Int, tab: DictionaryBean): ContentFragment {
            val contentFragment = if (type == 0 && tab.dataType == "RISK") {
                RiskCollectFragment()
            } else ContentFragment()
            val bundle = Bundle()
            bundle.putParcelable("tab", tab)
            bundle.putInt("type", type)
            contentFragment.arguments = bundle
            return contentFragment
        }

        /**
         * Reached only through the lazy adapter property, so the ViewHolderHelper targets the
         * fragment instance that first touches adapter.
         */
        @JvmStatic
        private fun createAdapter(fragment: ContentFragment) =
            BaseAdapter<HolderMetaDataProvider>(
                mViewHolderHelper = ViewHolderHelper(
                    QzdContext.createBuilder()
                        .setTarget(fragment)
                        .build()
                )
            )

        /**
         * Page size is 20. It reads refreshLayout, so pagingHelper must not be touched before
         * onViewCreated assigns that lateinit field.
         */
        @JvmStatic
        private fun createPagingHelper(fragment: ContentFragment) =
            PagingDataHelper(
                fragment.refreshLayout, 20,
                refreshCallback = { onRefreshRequested(fragment) },
                loadMoreCallback = { onLoadMoreRequested(fragment, it) })

        /**
         * The retry row restarts from page one through loadInitialData, which swaps this row for
         * the loading row.
         */
        @JvmStatic
        private fun createStateView(fragment: ContentFragment) =
            SingleStateBean(object : SingleStateViewHolder.OnRetryListener {
                override fun onRetry() {
                    fragment.loadInitialData()
                }
            })

        /**
         * Uses requireContext, so loadingDialog can first be touched only while the fragment is
         * attached.
         */
        @JvmStatic
        private fun createLoadingDialog(fragment: ContentFragment) =
            StateViewImpl(fragment.requireContext())

        /**
         * onReload runs before the request so a subclass can reset its own state first.
         */
        private fun onRefreshRequested(fragment: ContentFragment) {
            fragment.onReload()
            fragment.loadData()
        }

        private fun onLoadMoreRequested(fragment: ContentFragment, isEmpty: Boolean) {
            fragment.loadData()
        }

    }

    /**
     * Shared loading row reused by loadInitialData. onViewCreated adds a fresh LoadingBean
     * instead, and both are recognised by type only.
     */
    private val loadingItem: HolderMetaDataProvider = LoadingBean()

    /**
     * Assigned only in setPresenter. Loads, cancel requests and onDestroyView all use it, so it
     * must be set before any of those run.
     */
    private lateinit var presenter: ContentPresenter

    private lateinit var refreshLayout: SmartRefreshLayout// 刷新
    private lateinit var recyclerView: RecyclerView// 列表
    private val adapter by lazy { createAdapter(this) }// 适配器
    protected val pagingHelper by lazy { createPagingHelper(this) }// 分页加载

    /**
     * Prefix with a % marker followed by the tab name, with some types adding a suffix such as 标准;
     * handed to TotalTitle together with the total.
     */
    private lateinit var labelName: String// 总数标题文案
    private val loadingDialog by lazy { createLoadingDialog(this) }// 加载弹窗
    /**
     * Cleared by onViewCreated, the LiveEventBus observers and openLink. onResume loads page one
     * only while it is false, then sets it true.
     */
    private var loaded = false// 标识是否已执行过加载操作

    // 显示一些错误状态提示
    private val stateView by lazy { createStateView(this) }

    /**
     * Adapter index of the row being cancelled. cancelObserver sets it, onActionSuccess removes
     * that row, and showActionError clears it.
     */
    private var removePosition: Int? = null// 删除位置
    /**
     * In follow mode it is assigned only when tab is present. In favorites mode it is overwritten
     * with a generic message after the tab block.
     */
    private lateinit var emptyMsg: String// 数据为空时展示的提示消息
    private var cancelMsg: String? = null// 取消收藏或关注后的提示消息

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = arguments?.getInt("type") ?: 0
        tab = arguments?.getParcelable("tab")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_industry, container, false)
    }

    /**
     * The presenter is created again each time the view is rebuilt, so it is detached together
     * with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        // Together with the observeForever in onResume, cancel events are handled only between
        // resume and pause.
        LiveEventBus.get<Any>("me_event_cancel_me").removeObserver(cancelObserver)
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        // Page one is fetched only on the first resume after the view was built, or after an event
        // or openLink cleared the flag. Otherwise returning to the tab keeps the current list.
        if (loaded.not()) {
            loadInitialData()
        }
        loaded = true
        // The subscription is not tied to a lifecycle owner, so each observeForever here must be
        // matched by the removal in onPause.
        LiveEventBus.get<Any>("me_event_cancel_me").observeForever(cancelObserver)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout = view.findViewById(R.id.smartRefreshLayout)
        // CONTENT tabs use ChannelInfoDecorate on a white background. All other tabs get a
        // transparent background with side margins and gaps between rows.
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // 设置默认分隔线
            if (tab?.dataType == "CONTENT") {
                setBackgroundColor(Color.WHITE)
                addItemDecoration(ChannelInfoDecorate(requireContext()))
            } else {
                setBackgroundColor(Color.TRANSPARENT)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    val sideMargin = requireContext().resources.getDimensionPixelSize(R.dimen.common_16)
                    val bottomMargin = requireContext().resources.getDimensionPixelOffset(R.dimen.common_20)
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        outRect.left = sideMargin
                        outRect.right = sideMargin
                        // Position 0, which is the count row when data exists, gets no bottom gap.
                        // A view without an adapter position yields -1 and also gets 0.
                        if (parent.getChildAdapterPosition(view) > 0) {
                            outRect.bottom = bottomMargin
                        } else {
                            outRect.bottom = 0
                        }
                    }
                })
            }
        }
        recyclerView.adapter = adapter
        // Reports exposure whenever the visible range changes. showPage also reports after each
        // page, because new data may not move the range.
        recyclerView.addVisibleRangeListener {
            reportShowParamAction(it)
        }
        val currentTab = tab
        if (currentTab != null) {
            val url = currentTab.url
            if (url != null) {
                // Only tabs that carry a url get an action on the empty row.
                linkAction = { openLink(this, url) }
            }
            // Follow mode names the tab in its empty message; favorites use a fixed text that is
            // overwritten below anyway.
            if (type == 1) {// 设置关注时的提示消息
                cancelMsg = "已取消关注"
                emptyMsg = "暂无关注的${currentTab.name}"
            } else {// 设置取消收藏时的提示消息
                cancelMsg = "已取消收藏"
                emptyMsg = "您还没有收藏的内容"
            }
        }
        // 创建接口仓库
        val repository: ContentRepository = if (type == 0) {// 收藏状态
            labelName = "共收藏%条" + (tab?.name ?: "")
            emptyMsg = "您还没有收藏该类型的内容"
            // Each dataType listens to its own change event. Most only clear loaded, so the reload
            // waits for the next onResume; STANDARD, RISK and REPORT also call onReload at once.
            // Observing with viewLifecycleOwner ends every subscription when the view is
            // destroyed.
            when (tab?.dataType) {
                "PATENT" -> {// 专利
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("EVENT_BUS_PATENT_MONITOR_UPDATE").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("EVENT_BUS_PATENT_MANAGER_UPDATE").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_PATENT").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    PatentFavoriteLoader()
                }
                "STANDARD" -> {// 标准
                    labelName += "标准"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_STANDARD").observe(viewLifecycleOwner) {
                        loaded = false
                        // onReload is empty here, so this only reaches subclasses that override
                        // it.
                        onReload()
                    }
                    StandardCollectPage()
                }
                "BID" -> {// 招投标
                    labelName += "信息"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_TENDER").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    BidCollectionLoader()
                }
                "RISK" -> {// 风险
                    labelName += "信息"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_RISK").observe(viewLifecycleOwner) {
                        loaded = false
                        onReload()
                    }
                    RiskCollectRepository()
                }
                "REPORT" -> {// 报告
                    labelName += "信息"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_RESEARCHREPORT").observe(viewLifecycleOwner) {
                        loaded = false
                        onReload()
                    }
                    ResearchReportCollectPage()
                }
                "GOODS" -> {// 商品
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("EVENT_BUS_GOODS_UPDATE").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    GoodsCollectPage()
                }
                "PROJECT" -> {// 项目
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("COLLECTION_PROJECT").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    PolicyCollectPage()
                }
                "PERIODICAL" -> {// 期刊
                    labelName += "信息"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FAVORITE_BRINONO").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    PeriodicalCollectionLoader()
                }
                "TRADEMARK" -> {// 商标
                    labelName += "信息"
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("EVENT_BUS_TRADEMARK_UPDATE").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    FavoriteTrademarkRepo()
                }
                "CONTENT" -> {// 内容
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("Collection_state_change_action").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    MyCollectionLoader(viewLifecycleOwner.lifecycle, requireActivity())
                }
                else -> {// 其它，成果
                    labelName += "信息"
                    LiveEventBus.get<Any>("FAVORITE_ACHIEVEMENTS").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    FundAchievementsPage()
                }
            }
        } else {// 关注状态
            // Follow mode adds no suffix, so the label ends with the tab name.
            labelName = "共关注%条" + (tab?.name ?: "")
            when (tab?.dataType) {
                "ENTERPRISE" -> {// 企业
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("EVENT_BUS_ATTENTION_UPDATE").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    EnterpriseFollowPage()
                }
                "POLICY" -> {// 政策
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FOLLOW_PROJECT").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    PolicyFollowSource()
                }
                else -> {// 其它
                    // 监听列表更新事件
                    LiveEventBus.get<Any>("FOLLOW_CONTENT").observe(viewLifecycleOwner) {
                        loaded = false
                    }
                    FollowRepo()
                }
            }
        }

        // 创建接口逻辑及控制器
        ContentPresenterImpl(this, repository)
        // Reset after the repository is wired, so the next onResume, including the first, loads
        // page one. The loading row below stays until showPage or showLoadError replaces it.
        loaded = false
        adapter.datas.apply {
            clear()
            add(LoadingBean())
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 取消收藏或关注事件
     * 记录删除位置并提交取消请求
     */
    private val cancelObserver = Observer<Any> {
        // The payload must be a Pair of an Int position and a String id; the casts below throw on
        // any other shape. The dialog stays up until onActionSuccess or showActionError hides it.
        loadingDialog.show2()
        val (position, id) = it as Pair<*, *>
        removePosition = position as Int
        presenter.loadContent(id as String)
    }

    override fun setPresenter(presenter: ContentPresenter) {
        this.presenter = presenter
    }

    private var linkAction: (() -> Unit)? = null// 空页面的跳转动作

    /**
     * 打开连接
     */
    private fun openLink(fragment: ContentFragment, url: String) {
        // Clearing loaded before routing makes onResume fetch page one again when the user comes
        // back.
        fragment.loaded = false
        QZDRouterSchemeParser.match2(fragment.requireContext(), url, null)
    }

    /**
     * 上报可见范围内条目的曝光
     */
    private fun reportShowParamAction(range: IntRange) {
        // Indices outside the data list are skipped, so a range longer than the list does not
        // throw. Only SensorReporter rows report, and javaClass.name is the runtime class, so a
        // subclass reports under its own name.
        val itemList = adapter.datas
        for (index in range) {
            if (index in itemList.indices) {
                val itemMeta = itemList[index]
                if (itemMeta is SensorReporter) {
                    itemMeta.targetSensorShowReport(javaClass.name, true)
                }
            }
        }
    }

    /**
     * 展示空视图
     */
    private fun showEmpty() {
        // Replaces every row, the count row included, with a single EmptyBean carrying emptyMsg
        // and the optional linkAction.
        adapter.datas.apply {
            clear()
            add(EmptyBean(emptyMsg, linkAction))
        }
        adapter.notifyDataSetChanged()
    }

    override fun showPage(total: Int, data: List<HolderMetaDataProvider>) {
        // The first-page check decides between replacing the list and appending to it.
        val firstFetch = pagingHelper.isFirstPage()
        if (firstFetch) {// 首页
            adapter.datas.clear()
            if (data.isEmpty()) {
                showEmpty()
            } else {
                // The count row takes index 0, so data rows start at 1. For example, total 35 with
                // a first page of 20 gives 21 rows.
                adapter.datas.add(0, TotalTitle(total, labelName))
                adapter.datas.addAll(data)
            }
            // After this, only favorites pass the total to a parent that implements
            // DataCountListener, keyed by the tab's dataType.
            adapter.notifyDataSetChanged()
            // 更新tab内容数量
            if (type == 0) {
                (parentFragment as? DataCountListener)?.onDataCounted(tab!!.dataType!!, total)
            }
        } else {// 滚动加载更多
            if (data.isNotEmpty()) {
                // The insert starts at the old size. For example, 21 rows plus a 20-row page
                // notifies positions 21 through 40.
                val startPosition = adapter.datas.size
                adapter.datas.addAll(data)
                adapter.notifyItemRangeInserted(startPosition, data.size)
                // Recomputes item offsets so the appended rows get their margins.
                recyclerView.invalidateItemDecorations()
            }
        }

        // Posted so the report runs after the RecyclerView has laid out the new rows.
        recyclerView.post {
            recyclerView.reportVisibleRange { reportShowParamAction(it) }
        }
    }

    override fun showLoadError(msg: String) {
        // Only first-page failures change the list: an empty list, or one still showing the
        // loading row, becomes the retry row. A list with content and any load-more failure stay
        // as they are, and msg is not shown.
        if (pagingHelper.isFirstPage()) {
            if (adapter.datas.isEmpty()) {
                adapter.datas.add(stateView)
                adapter.notifyDataSetChanged()
            } else if (adapter.datas[0] is LoadingBean){
                adapter.datas.clear()
                adapter.datas.add(stateView)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showActionError(msg: String) {
        // Hides the dialog and forgets the pending position, so a later success removes nothing
        // unless a new cancel sets it again.
        loadingDialog.hide()
        removePosition = null
        ToastUtils.showShortToastIfNotEmpty(requireContext(), msg)
    }

    /**
     * Example: [title(3), a, b, c] with removePosition 2 becomes [title(2), a, c]. Favorites also
     * report 2 to the parent.
     */
    override fun onActionSuccess() {
        loadingDialog.hide()
        removePosition?.apply {
            adapter.datas.removeAt(this)
            adapter.notifyItemRemoved(this)
        }
        if (adapter.datas.isNotEmpty() && adapter.datas[0] is TotalTitle) {
            val title = adapter.datas[0] as TotalTitle
            if (type == 0) {
                (parentFragment as? DataCountListener)?.onDataCounted(tab!!.dataType!!, title.num - 1)
            }

            // When the count reaches 0 the whole list, count row included, becomes the empty row.
            if (title.num - 1 <= 0) {
                showEmpty()
            } else {
                // TotalTitle is replaced with a copy rather than changed in place, then only row 0
                // is rebound.
                adapter.datas[0] = title.copy(num = title.num - 1)
                adapter.refreshItem(0)

                // Only the count row is left while the total is still positive, for example num 3
                // with the single loaded row removed, so page one is fetched again to fill the
                // list.
                if(adapter.datas.size <= 1){
                    loadInitialData()
                }
            }
        }

        // cancelMsg stays null when tab was missing in onViewCreated.
        ToastUtils.showShortToastIfNotEmpty(requireContext(), cancelMsg)
    }

    /**
     * 刷新页面
     */
    protected open fun onReload() {}

    /**
     * Starts over from page one. It is called by onResume, the retry row and onActionSuccess, and
     * subclasses may override it.
     */
    protected open fun loadInitialData(){
        // An existing loading row is kept so repeated calls do not rebind it. Any other first row,
        // such as the empty or retry row, is replaced by loadingItem.
        if (adapter.datas.isEmpty() || adapter.datas[0] !is LoadingBean) {
            adapter.datas.clear()
            adapter.datas.add(loadingItem)
            adapter.notifyDataSetChanged()
        }
        // Reset comes before the request, so showPage sees the first page and replaces the list.
        pagingHelper.reset()
        presenter.loadPage(pagingHelper, requestParams())
    }

    /**
     * Continues from the paging helper's current state without a reset; it is used by the refresh
     * and load-more callbacks.
     */
    private fun loadData() {
        presenter.loadPage(pagingHelper, requestParams())
    }

    /**
     * Extra parameters sent with every page request. The base sends none, and subclasses override
     * this to add their own.
     */
    protected open fun requestParams(): Map<String, String>? = null
}
