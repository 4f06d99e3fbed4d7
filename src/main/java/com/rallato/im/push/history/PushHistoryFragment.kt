/*
 * Shows one channel's push history as a paged list. initData loads the first page; pull-to-refresh
 * reloads it, and load-more appends the next page. Each request sends channelId plus, for later
 * pages, the last shown record's msgId. formatRecords fills in each record's channel name and
 * display time before the main-thread switch, and the records are then merged into the adapter.
 * The first page reports progress and errors through the full-area state view; later pages use a
 * separate load-more holder.
 */
package com.rallato.im.push.history

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.vendor.TemplateTitleView
import com.rallato.im.push.R
import com.rallato.im.push.history.bean.PushHistoryListBean
import com.rallato.im.push.history.bean.PushHistoryListWrap
import com.rallato.im.push.history.holder.PushHistoryItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import network2.HttpClient
import app.util4.ToastUtils
import notify.prompt.NotifyPrompt
import androidx.recyclerview.widget.RecyclerView

class PushHistoryFragment : BaseFragment() {
    /**
     * Assigned in initView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var title: TemplateTitleView
    private lateinit var rcy_content: RecyclerView
    private lateinit var srf_content: SmartRefreshLayout
    private lateinit var layout_notification_tip: ViewStub

    private val adapter by lazy {
        BaseAdapter<PushHistoryListBean>(
            mViewHolderHelper = ViewHolderHelper(
                mQZDContext
            )
        )
    }

    /**
     * Attaches itself to srf_content on first access, so it must not be touched before initView
     * has assigned srf_content.
     */
    private val stateViewHolder by lazy {
        StateViewHolder(requireActivity(), null).apply {
            attachTo(srf_content).setConfig(StateViewConfig())
        }
    }

    /**
     * Used only for requests that are not the first page.
     */
    private val loadMoreHolder by lazy {
        StateViewImpl(requireActivity(), false)
    }

    private var channelId: String = ""
    private var channelName: String = ""
    /**
     * Used for records from a year other than the current one. It includes the year, an AM/PM
     * marker and a 12-hour clock; shortDateFormat omits the year.
     */
    private val fullDateFormat by lazy {
        SimpleDateFormat(
            "yyyy年MM月dd日 ah:mm",
            Locale.SIMPLIFIED_CHINESE
        )
    }
    private val shortDateFormat = SimpleDateFormat("MM月dd日 ah:mm", Locale.SIMPLIFIED_CHINESE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings, so the title is blank and the request
        // still goes out with an empty channelId.
        channelId = requireArguments().getString("channelId") ?: ""
        channelName = requireArguments().getString("channelName") ?: ""
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_push_history
    }

    override fun initData() {
        super.initData()
        loadPage(true)
    }

    override fun initListener() {
        super.initListener()

        srf_content.setOnRefreshListener {
            loadPage(true)
        }
        srf_content.setOnLoadMoreListener {
            loadPage(false)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        title = rootView.findViewById(R.id.top_title)
        title.setTitleText(channelName)
        rcy_content = rootView.findViewById(R.id.rcy_content)
        srf_content = rootView.findViewById(R.id.srf_content)
        layout_notification_tip = rootView.findViewById(R.id.layout_notification_tip)

        rcy_content.addItemDecoration(PushHistoryItemDecoration(rcy_content.context))

        rcy_content.bindAdapter(adapter)
    }

    private fun loadPage(firstPage: Boolean) {
        if (firstPage) {
            // On refresh the list is emptied before the request, so old rows vanish while loading.
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        }

        val map = mutableMapOf<String, String>()
        if (!firstPage) {
            // Later pages pass the last shown record's msgId; an empty list or a null msgId sends
            // an empty string.
            val msgId = adapter.datas.lastOrNull()?.msgId ?: ""
            map["msgId"] = msgId
        }
        map["channelId"] = channelId

        // doOnNext sits before observeOn(mainThread), so formatRecords runs before results reach
        // the UI thread.
        var observable =
            HttpClient.execute(
                HttpClient.instance().build(
                    "/qzd-bff-app/qzd/v1/push/app/getUserPushTaskForChannelId",
                    map
                ),
                PushHistoryListWrap::class.java
            )
                .doOnNext(::formatRecords)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // HttpClient.withMock decides whether this canned response is used. It holds 10 records,
        // with current 1 for the first page or 2 otherwise, and pages 2.
        observable =
            HttpClient.withMock(observable) {
                PushHistoryListWrap().apply {
                    code = 0
                    data = ListX<PushHistoryListBean>().apply {
                        val text = List<PushHistoryListBean>(10) {
                            PushHistoryListBean(
                                "https://app.example/qzd-bff-app/company/projectEvaluation",
                                3,
                                "content $it",
                                1000000L,
                                "",
                                "",
                                0,
                                "",
                                "",
                                0,
                                0,
                                "title $it",
                                "",
                                null
                            )
                        }
                        records = mutableListOf<PushHistoryListBean>().apply {
                            addAll(text)
                        }
                        current = if (firstPage) 1 else 2
                        pages = 2
                    }
                }
            }

        // Binds progress and error display to the full-area state view for the first page and to
        // loadMoreHolder otherwise.
        observable = if (firstPage) {
            observable.bindStateViewObservable(stateViewHolder, this)
        } else {
            observable.bindStateViewObservable(loadMoreHolder, this)
        }

        observable.subscribe({
            if (firstPage) {
                // On the first page the results replace the list; on other pages they are
                // appended.
                adapter.datas.clear()
            }
            adapter.datas.addAll(it.data.records)
            adapter.notifyDataSetChanged()
            finishRefresh(firstPage)
            // Load-more stays enabled only while the response's hasMore() returns true.
            srf_content.setEnableLoadMore(it.data.hasMore())
            // The notification prompt is shown after each successful load that leaves at least one
            // record in the list.
            if (adapter.datas.isNotEmpty()) {

                NotifyPrompt.show(requireContext(), layout_notification_tip)
            }
        }, {
            // On error, the running indicator is stopped and the throwable's toString is shown as
            // a toast; the list is left as it was.
            finishRefresh(firstPage)
            ToastUtils.showShortToast(requireContext(), it.toString())
        }).addTo(compositeDisposable)
    }

    /**
     * Stops whichever indicator the request started: refresh for the first page, load-more
     * otherwise.
     */
    private fun finishRefresh(firstPage: Boolean) {
        if (firstPage) {
            srf_content.finishRefresh()
        } else {
            srf_content.finishLoadMore()
        }
    }

    /**
     * Sets channelName and displayTimeStr on every record in place; map only drives the loop over
     * the records.
     */
    private fun formatRecords(wrap: PushHistoryListWrap) {
        wrap.data.records.map {
            it.channelName = channelName
            // A fresh Calendar first reads the current year, then is moved to createTime to read
            // the record's year. The same year uses shortDateFormat, and any other year uses
            // fullDateFormat. For example, a createTime of 1000000L falls in a past year, so it
            // gets the full format with the year.
            val currentDate = Calendar.getInstance()
            val currentYear = currentDate.get(Calendar.YEAR)
            currentDate.timeInMillis = it.createTime
            it.displayTimeStr = if (currentYear == currentDate.get(Calendar.YEAR)) {
                shortDateFormat.format(it.createTime)
            } else {
                fullDateFormat.format(it.createTime)
            }
        }
    }
}
