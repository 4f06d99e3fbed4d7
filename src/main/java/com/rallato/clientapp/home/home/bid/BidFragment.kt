/*
 * Shows a paged list of bid items in a RecyclerView inside a refresh layout that can load more but
 * never pulls to refresh. The first load starts from lazyLoad, and later pages come from the
 * PagingDataHelper load-more callback; both go through loadData to presenter.loadBids. The
 * presenter answers through showBids or showError, which branch on whether the helper is on its
 * first page. The first page replaces the list or shows a loading, empty or error state, and later
 * pages append to it. After a first page lands, the visible items are reported through
 * TabChildReport.
 */
package com.rallato.clientapp.home.home.bid

import app.config.LoginProvider
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallevan.BidPresenter
import app.gallevan.BidPresenterImpl
import app.gallevan.BidView
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.TabChildReport
import com.rallato.clientapp.home.home.decoration.LoginDecoration
import com.rallato.clientapp.home.home.decoration.StateAdapter
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.placeholder.LoginItem

class BidFragment : LazyFragment(), BidView {

    /**
     * Assigned only through setPresenter; loadData and onDestroyView throw if it was never set.
     */
    private lateinit var presenter: BidPresenter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    private lateinit var adapter: StateAdapter
    private lateinit var pagingDataHelper: PagingDataHelper

    private lateinit var tabChildReport: TabChildReport

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bid, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The instance is not stored here, so the presenter field is filled only when setPresenter
        // is called.
        BidPresenterImpl(this)

        // Pull-to-refresh is off, and load more fires automatically even when the list does not
        // fill the screen, so paging is driven only by reaching the end of the list.
        smartRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).also {
            it.setEnableRefresh(false)
            it.setEnableLoadMore(true)
            it.setEnableLoadMoreWhenContentNotFull(true)
            it.setEnableAutoLoadMore(true)
            it.setEnableOverScrollBounce(false)
            it.setEnableOverScrollDrag(false)
        }

        adapter = StateAdapter()
        linearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            itemAnimator = null
            // Uses the ItemDecoration from the decoration package, not the one in the bid package.
            addItemDecoration(com.rallato.clientapp.home.home.decoration.ItemDecoration(context))
            addItemDecoration(LoginDecoration(context))
            clipChildren = false
            adapter = this@BidFragment.adapter
        }

        // Every load-more request from the refresh layout goes back through loadData, the same
        // path as the first load.
        pagingDataHelper = PagingDataHelper(
            smartRefreshLayout,
            20,
            view = recyclerView,
        loadMoreCallback = {
            loadData()
        })

        // The second lambda reads adapter.datas at report time, so it always sees the current
        // list. The last lambda builds a fresh SC_EVENT_00078 with fixed module and page fields.
        tabChildReport = TabChildReport(recyclerView, {adapter.datas},  view, {
            SC_EVENT_00078().also {
                it.requirement_id = "539"
                it.track_sign = "ageneral.b2090.c4671.show.SC_EVENT_00078"
                it.moduleName = "招投标"
                it.pageTitle = "APP首页"
                it.pageName = requireActivity()::class.java.name
            }
        })

    }

    override fun lazyLoad() {
        loadData()
    }

    private fun loadData() {
        // The loading state replaces the list only for the first page, so later pages keep the
        // current items on screen while they load.
        if (pagingDataHelper.isFirstPage()) {
            adapter.showLoading()
        }

        presenter.loadBids(pagingDataHelper)
    }

    override fun setPresenter(presenter: BidPresenter) {
        this.presenter = presenter
    }

    override fun showError(msg: String) {
        // An error on a later page leaves the list as it is. Only a first-page error shows a
        // retry, which restarts through lazyLoad.
        if (pagingDataHelper.isFirstPage()) {
            adapter.showError {
                lazyLoad()
            }
        }
    }

    override fun showBids(data: List<HolderMetaDataProvider>) {
        if (pagingDataHelper.isFirstPage()) {
            if (data.isEmpty()) {
                adapter.showEmpty()
            } else {
                adapter.datas.clear()
                adapter.datas.addAll(data)
                adapter.notifyDataSetChanged()
            }

            // Users who are not VIP get a login prompt row after the first page, and load more is
            // switched off, so they never reach a second page.
            if (!LoginProvider.provider.isVipUser()) {
                adapter.addLoginBean(LoginItem().also {
                    it.text = "APP首页-千企千面-招投标频道-查看更多"
                })
                smartRefreshLayout.setEnableLoadMore(false)
            }

            // Posted so the report runs after the new items are laid out; view?.let skips it if
            // the view has been destroyed by then.
            recyclerView.post {
                view?.let { tabChildReport.reportVisibleItems() }
            }
        } else {
            // Appends at the old end: with 20 items and 20 new ones, positions 20 to 39 are
            // reported as inserted.
            val position = adapter.datas.size
            adapter.datas.addAll(data)
            adapter.notifyItemRangeInserted(position, data.size)
        }
        setLoaded(true)
    }

}
