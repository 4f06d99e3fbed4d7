/*
 * Pages through the monitored rows with PagingDataHelper, whose refresh and load-more both run
 * loadList. loadList asks the presenter for a page and passes the full-page state holder on the
 * first page and a quiet state view on later pages. Pages come back through showList, which fills
 * the shared adapter list. Row taps arrive as named actions on the fragment's SimpleViewModel;
 * item taps open a detail page and a delete tap goes to the presenter. sourceType is read from the
 * arguments in onBeforeCreate, and the titles, search routes and presenter calls all depend on it.
 */
package com.rallato.clientapp.rallato.manager.patent

import android.os.Bundle
import android.view.View
import app.listitem2.fragmentViewModel
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.ClickGuard
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.databinding.FragmentPatentMonitorBinding
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean

/**
 * 专利、商标监控列表: the page PatentMonitorActivity shows, for the "sourceType" it was started with
 * (TRADEMARK_MONITOR_TYPE lists monitored trademarks, any other value monitored patents). Written
 * from its callers: the activity, PatentMonitorView/PatentMonitorPresenter, FragmentPatentMonitorBinding
 * and the actions of the monitor item holders. The presenter's detail calls cancel the monitoring
 * of a row (PatentMonitorModelImpl), and their answer takes the row off the list.
 */
class PatentMonitorFragment : BaseMVPFragment<PatentMonitorPresenter>(), PatentMonitorView {

    /**
     * Assigned in initView; pagingHelper and stateViewHolder read it lazily, so neither may be
     * touched before the view is bound.
     */
    private lateinit var binding: FragmentPatentMonitorBinding
    /**
     * Kept when the arguments carry no "sourceType"; any value but TRADEMARK_MONITOR_TYPE is
     * handled as patents.
     */
    private var sourceType: String = "PATENT_MONITOR_TYPE"

    private val isTrademark: Boolean get() = sourceType == "TRADEMARK_MONITOR_TYPE"

    /**
     * Its datas list is changed in place by showList and removeRow, each followed by a full
     * notifyDataSetChanged.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    private val pagingHelper: PagingDataHelper by lazy {
        // Refresh and load-more run the same loadList; the helper's page position alone decides
        // which state view that call uses.
        PagingDataHelper(
            binding.smartRefreshLayout,
            10,
            0.3f,
            binding.recyclerView,
            refreshCallback = { loadList() },
            loadMoreCallback = { loadList() }
        )
    }

    /** Covers the list with the loading, empty and error states of the first page. */
    private val stateViewHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                // Resetting first puts the helper back on the first page, so loadList uses this
                // full-page holder and showList clears the old rows.
                pagingHelper.reset()
                loadList()
            }
        }).apply {
            attachTo(binding.smartRefreshLayout).setConfig(
                StateViewConfig(R.mipmap.commonui_empty_content, R.string.state_view_empty_str)
            )
        }
    }

    /** Later pages and the cancel calls show no full-page state. */
    private val quietStateView: StateViewImpl by lazy { StateViewImpl(requireContext(), false) }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // A missing argument leaves the patent default in place.
        arguments?.getString("sourceType")?.let { sourceType = it }
    }

    override fun onInit() {
        super.onInit()
        PatentMonitorPresenterImpl(this, PatentMonitorModelImpl())
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_patent_monitor

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentPatentMonitorBinding.bind(rootView)
        // The title and search hint follow isTrademark, so sourceType must already be set when the
        // view is built.
        binding.titleTv.text = if (isTrademark) "商标监控" else "专利监控"
        binding.searchHintTv.text = if (isTrademark) "搜索商标名称、申请人" else getString(R.string.patent_search_hint_str_search)
        binding.recyclerView.bindAdapter(adapter)
    }

    override fun initListener() {
        super.initListener()
        binding.backBtn.setOnClickListener { requireActivity().finish() }
        // Both the search bar and the add button lead to the search, in monitor mode, where rows
        // are put under monitoring.
        binding.searchBtn.setOnClickListener { openMonitorSearch() }
        binding.addMonitorBtn.setOnClickListener { openMonitorSearch() }
        // One observer serves all item holders; an action with another name, or data of the wrong
        // type, is dropped.
        fragmentViewModel(this, SimpleViewModel::class.java).actionLiveData.observe(this) {
            when (it?.action) {
                "PatentItemHolder_Item_Click" -> {
                    // A tap that ClickGuard reports as too quick is ignored, so a double tap does
                    // not open two detail pages.
                    if (ClickGuard.isFastClick()) return@observe
                    val patent = it.data as? PatentInQueryBean ?: return@observe
                    SearchRouteHelper.openPatentDetailFromJk(requireContext(), patent.jumpId, sourceType, patent.out_num)
                }
                "PatentItemHolder_Delete_Click" -> {
                    val patent = it.data as? PatentInQueryBean ?: return@observe
                    // The quiet state view keeps the list visible while the cancel request runs;
                    // its answer arrives in showPatentDetail.
                    mPresenter.loadPatentDetail(quietStateView, patent)
                }
                "TrademarkMonitorItemHolder_Item_Click" -> {
                    if (ClickGuard.isFastClick()) return@observe
                    val trademark = it.data as? TrademarkInQueryBean.TrademarkVo ?: return@observe
                    SearchRouteHelper.openTrademarkDetailJk(requireContext(), trademark.getDataId(), sourceType)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Resetting before the first load makes loadList take the first-page branch with the
        // full-page state holder.
        pagingHelper.reset()
        loadList()
    }

    private fun loadList() {
        if (pagingHelper.isFirstPage()) {
            mPresenter.loadMonitorList(stateViewHolder, pagingHelper, sourceType)
        } else {
            mPresenter.loadMonitorList(quietStateView, pagingHelper, sourceType)
        }
    }

    private fun openMonitorSearch() {
        if (isTrademark) {
            SearchRouteHelper.openTrademarkInquiry(requireContext(), mQZDContext, sourceType)
        } else {
            SearchRouteHelper.openPatentSearchPop(requireContext(), "", sourceType)
        }
    }

    override fun showList(beans: List<HolderMetaDataProvider>?, totalNum: Int) {
        // The first page replaces the rows and later pages append: a first page of 10 rows
        // followed by a second page of 10 rows gives 20 rows.
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
        }
        beans?.let { adapter.datas.addAll(it) }
        adapter.notifyDataSetChanged()
        // The count shows the total reported with the page, not the number of rows loaded so far.
        binding.totalNumTv.text = "共监控${totalNum}个"
    }

    override fun showPatentDetail(bean: PatentInQueryBean) {
        removeRow(bean)
    }

    override fun showTrademarkDetail(bean: TrademarkInQueryBean.TrademarkVo) {
        removeRow(bean)
    }

    /** A row whose monitoring was cancelled leaves the list, and the count follows. */
    private fun removeRow(bean: HolderMetaDataProvider) {
        // The row is matched by equality; if nothing matches, the list and the count stay as they
        // are.
        if (adapter.datas.remove(bean)) {
            adapter.notifyDataSetChanged()
            // Floored at zero: a total of 1 becomes 0, and a total of 0 stays 0.
            pagingHelper.totalSize = maxOf(0, pagingHelper.totalSize - 1)
            binding.totalNumTv.text = "共监控${pagingHelper.totalSize}个"
        }
        // The toast is shown even when no row was removed.
        toastMsg(getString(R.string.already_cancel_str))
    }
}
