/*
 * Shows a paged list of records for the MyCenterCode tab given in the "type" argument. loadData
 * builds a request from the paging helper's parameters and binds it to the state view and refresh
 * layout. It turns the returned JSON records into holder items through a router call, and
 * onDataLoaded appends them, clearing first on the first page. Pull to refresh, and a resume after
 * a collection or like event, both reset paging before loading. On browse records, the right
 * action-bar text asks before clearing history, and items implementing SensorReporter are reported
 * when they become visible.
 */
package com.rallato.clientapp.me.content

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.ListJsonArray
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.widget.popwindow.PopViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.common.MyCenterCode
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import network2.HttpClient
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicBoolean
import net.ApiException
import app.listitem.SensorReporter
import unnamed.Router
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange
import app.util4.ToastUtils
import app.listitem2.fragmentViewModel

class BrowseAndCollectionFragment : BaseFragment() {

    /**
     * as? gives null when the argument is missing or is not a MyCenterCode, in which case
     * isBrowseRecords is false.
     */
    val argType by lazy { arguments?.getSerializable("type") as? MyCenterCode? }

    /** 更多动作入口 */
    private var rightActionView: TextView? = null

    private lateinit var content_rv: RecyclerView

    private lateinit var smartRefreshLayout: SmartRefreshLayout

    /**
     * datas is the adapter's backing list; every clear and insert in this class edits it directly
     * and then calls the matching notify method.
     */
    private val adapter by lazy { BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }

    /**
     * Lazy and built on smartRefreshLayout, so it must first be touched after initView has
     * assigned that view; refresh goes through reloadData, load-more calls loadData.
     */
    private val pagingHelper by lazy {
        PagingDataHelper(smartRefreshLayout, refreshCallback = { reloadData() }) { loadData() }
    }

    /**
     * Lazy for the same reason as pagingHelper: it attaches to smartRefreshLayout, so it needs
     * initView to have run first.
     */
    private val stateViewHolder by lazy {
        StateViewHolder(requireActivity(), null).also {
            it.attachTo(smartRefreshLayout).setConfig(emptyState)
        }
    }

    // 收藏或点赞状态变化后，回到页面时重新加载
    private val refreshFlag = AtomicBoolean(false)

    override fun createViewByLayoutId(): Int = R.layout.fragment_browse_collection

    override fun initView(rootView: View) {
        super.initView(rootView)
        content_rv = rootView.findViewById(R.id.content_rv)
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout)
        rightActionView = rootView.findViewById(R.id.tv_actionbar_right)
        rightActionView?.setTextColor(resources.getColor(R.color.common_ED5F64))
        rightActionView?.text = rightTextForTab
        rootView.findViewById<TextView>(R.id.tv_actionbar_title).text = titleForTab

        content_rv.bindAdapter(adapter)
        content_rv.addItemDecoration(ChannelInfoDecorate(requireContext()))
        // Reports items as they scroll into view; onDataLoaded reports again after new rows
        // arrive.
        content_rv.addVisibleRangeListener { reportShowParamAction(it) }
    }

    override fun initListener() {
        super.initListener()
        view?.findViewById<View>(R.id.tv_actionbar_back)?.setOnClickListener { requireActivity().finish() }
        rightActionView?.setOnClickListener {
            // On any tab other than browse records the click does nothing.
            if (isBrowseRecords()) {
                DialogUtils.showTwoButtonDialog(
                    requireContext(),
                    getString(R.string.clean_brows_history_tips),
                    getString(R.string.cancel),
                    getString(R.string.common_confirm),
                    ClearHistoryClickListener(this)
                )
            }
        }
        fragmentViewModel(PopViewModel::class.java).liveBean.observe(this) {
            it.itemCallBack.call()
        }
        // Both events only set the flag, so no request is made while another screen is in front;
        // the reload waits for onResume.
        LiveEventBus.get<Any>("Collection_state_change_action")
            .observe(this) { refreshFlag.set(true) }
        LiveEventBus.get<Any>("ClickLike_state_change_action")
            .observe(this) { refreshFlag.set(true) }
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared here, so a change resets paging and reloads from the first page
        // only on the next resume.
        if (refreshFlag.compareAndSet(true, false)) {
            pagingHelper.reset()
            loadData()
        }
    }

    private fun loadData() {
        val param = mutableMapOf<String, String>()
        // The requested page follows the helper's current state, which reloadData and onResume
        // reset before calling here.
        pagingHelper.fillCurrentStringParams(param)
        val request = HttpClient.request(
            request = HttpClient.instance().build(listUrlForTab, param),
            clazz = ListJsonArray::class.java,
            loadDialog = false
        ).observeOn(AndroidSchedulers.mainThread())
            .bindStateViewObservable(stateViewHolder, this)
            .bindPaging(pagingHelper)
        // map runs after observeOn, so the router parsing runs on the main thread, where
        // requireActivity and viewLifecycleOwner are read.
        val observer = request.map {
            fetchRecords(it)
        }.subscribe({ onDataLoaded(it) }, { handleLoadError(it) })
        addDisposable(observer, compositeDisposable)
    }

    private fun fetchRecords(it: ListJsonArray): List<HolderMetaDataProvider> {
        val uri = Uri.parse("qzd://app/rallato/parseArrayResource")
        // A null router result becomes an empty list, so onDataLoaded still runs and updates the
        // right action.
        return Router.route<List<HolderMetaDataProvider>>(
            uri,
            requireActivity(),
            "jsonArray" to it.data.records,
            "isCacheResource" to true,
            "businessSource" to pageNameForTab,
            "isSearchModel" to false,
            "layoutStyle" to 1,
            "lifecycle" to viewLifecycleOwner.lifecycle
        ) ?: emptyList()
    }

    private fun handleLoadError(it: Throwable) {
        // Errors that are not ApiException are wrapped with code -1 and a fixed message, so there
        // is always a message to pass to the toast.
        val e = it as? ApiException ?: ApiException(-1, "未知错误")
        ToastUtils.showShortToastIfNotEmpty(requireActivity(), e.msg)
    }

    private fun onDataLoaded(list: List<HolderMetaDataProvider>) {
        // On the first page the old rows are dropped before appending, so a refresh replaces the
        // list instead of adding to it.
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        }
        // Example: with 20 rows shown and 10 new ones, itemCount is 20 and positions 20 to 29 are
        // announced as inserted.
        val itemCount = adapter.datas.size
        adapter.datas.addAll(list)
        adapter.notifyItemRangeInserted(itemCount, list.size)
        // Posted so the visible range is measured after the RecyclerView has laid out the new
        // rows.
        content_rv.post {
            content_rv.reportVisibleRange { reportShowParamAction(it) }
        }
        updateEmptyView()
    }


    private fun reportShowParamAction(it: IntRange) {
        for (i in it) {
            // Positions outside datas are skipped, e.g. a range reported just after the list was
            // cleared.
            if (i in adapter.datas.indices) {
                val holder = adapter.datas[i]
                if (holder is SensorReporter) {
                    holder.targetSensorShowReport(BrowseAndCollectionFragment::class.java.name, true)
                }
            }
        }
    }

    private fun isBrowseRecords() = (argType == MyCenterCode.CODE_MY_BROWSERECORDS)

    private fun reloadData() {
        pagingHelper.reset()
        loadData()
    }

    private fun updateEmptyView() {
        // The right action shows only when isBrowseHistoryTab is true and at least one row is
        // present; otherwise it is removed from layout.
        rightActionView?.visibility = if (isBrowseHistoryTab &&
            adapter.datas.size > 0
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A nested class has no outer reference, so the fragment is passed in explicitly to reach its
     * adapter, state view and disposables.
     */
    private class ClearHistoryClickListener(private val fragment: BrowseAndCollectionFragment) :
        BaseDialog.ButtonClickListener {
        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
            // Only the right button, given the confirm label in initListener, clears history; the
            // cancel button does nothing.
            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                val observer = clearBrowseRecords().subscribe({
                    // Rows are cleared and the state view hidden only when the call reports true;
                    // updateEmptyView runs either way, hiding the right action once no rows
                    // remain.
                    if (it) {
                        fragment.adapter.datas.clear()
                        fragment.adapter.notifyDataSetChanged()
                        fragment.stateViewHolder.hide()
                    }
                    fragment.updateEmptyView()
                }, {

                })
                addDisposable(observer, fragment.compositeDisposable)
            }
        }
    }
}
