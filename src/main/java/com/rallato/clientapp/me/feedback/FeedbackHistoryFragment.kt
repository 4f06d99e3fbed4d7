/*
 * Shows past feedback entries as a paged, pull-to-refresh list and opens a detail screen when an
 * entry is tapped. Every load goes through showState, which hands the presenter the paging helper
 * and, only for the first load and retries, the full-page state view. Results return through
 * showFeedbackHistory, which replaces rows on the first page and appends otherwise. Errors become
 * a toast, and row taps arrive as ActionItem events on the fragment's SimpleViewModel.
 */
package com.rallato.clientapp.me.feedback

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.FeedbackNavigator
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.setupFragmentActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.FeedBackVO
import com.rallato.clientapp.me.bean.FeedbackHistoryBean
import com.rallato.clientapp.me.presenter.FeedBackDataSource
import com.rallato.clientapp.me.presenter.FeedBackView
import com.rallato.clientapp.me.presenter.FeedbackPresenter
import com.rallato.clientapp.me.presenter.IFeedbackPresenter
import com.rallato.clientapp.sensors.RubbishReport
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter
import net.ApiException

/**
 * 反馈历史列表页
 */
class FeedbackHistoryFragment : BaseMVPFragment<IFeedbackPresenter>(), FeedBackView {
    /**
     * These helpers read the lateinit views, so their first access must come after initView
     * assigns them; reading them earlier throws UninitializedPropertyAccessException.
     */
    private val pagingHelper: PagingDataHelper by lazy { createPagingHelper(this) }
    private val emptyState: StateViewConfig by lazy { createEmptyState() }
    private val stateViewHolder: StateViewHolder by lazy { createStateViewHolder(this) }
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy { createAdapter(this) }
    private lateinit var rlv_feedback_history_list: RecyclerView
    private lateinit var srl_feedback_history_layout: SmartRefreshLayout

    /**
     * Null events and other actions are ignored. This action's data must be a FeedbackHistoryBean,
     * whose feedbackId goes to the detail screen as a string.
     */
    private fun onFeedbackClicked(event: ActionItem<*>?) {
        event?.let { item ->
            if (item.action == "FeedbackHistoryViewHolder_click") {
                val bean = item.data as FeedbackHistoryBean
                FeedbackNavigator.openFeedbackDetail(requireActivity(), bean.feedbackId.toString())
            }
        }
    }

    /**
     * showFeedbackHistory adds FeedbackHistoryBean entries straight into this adapter's datas
     * list.
     */
    private fun createAdapter(fragment: FeedbackHistoryFragment): BaseAdapter<HolderMetaDataProvider> =
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(fragment.mQZDContext))

    /**
     * Pull-to-refresh and load-more both request data without the full-page state view.
     */
    private fun createPagingHelper(fragment: FeedbackHistoryFragment): PagingDataHelper =
        PagingDataHelper(
                fragment.srl_feedback_history_layout,
                view = fragment.rlv_feedback_history_list,
                refreshCallback = { loadFirstPage(fragment) },
                loadMoreCallback = { onPagingStateChanged(fragment, it) }
        )

    /**
     * The reset comes before the request, so the isFirstPage check in showFeedbackHistory clears
     * the old rows.
     */
    private fun loadFirstPage(fragment: FeedbackHistoryFragment) {
        fragment.pagingHelper.reset()
        fragment.showState(false)
    }

    private fun onPagingStateChanged(fragment: FeedbackHistoryFragment, newState: Boolean) {
        fragment.showState(false)
    }

    private fun createEmptyState(): StateViewConfig =
        StateViewConfig(
                R.mipmap.commonui_empty_content,
                R.string.empty_defaut_str
        )

    /**
     * The holder sits over the refresh layout with the empty config. Retry resets paging and
     * reloads with the state view, like the initial load.
     */
    private fun createStateViewHolder(fragment: FeedbackHistoryFragment): StateViewHolder =
        StateViewHolder(
                fragment.requireActivity(),
                object : StateViewHolder.OnRetryListener {
                    override fun onRetry() {
                        fragment.pagingHelper.reset()
                        fragment.showState(true)
                    }
                }
        ).also { it.attachTo(fragment.srl_feedback_history_layout).setConfig(fragment.emptyState) }

    /**
     * Passing true gives the presenter the state view. Passing false sends null, which refresh and
     * load-more use.
     */
    private fun showState(isShow: Boolean) {
        mPresenter.loadFeedbackHistory(if (isShow) stateViewHolder else null, pagingHelper)
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // The instance is not kept here. showState reads mPresenter, so it must be set before
        // initData runs.
        FeedbackPresenter(this, FeedBackDataSource())
    }

    override fun createViewByLayoutId() = R.layout.fragment_feedback_history
    
    override fun initData() {
        super.initData()
        showState(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)
    }

    override fun initListener() {
        super.initListener()
        // LiveData only delivers while this fragment is at least started, so taps navigate only in
        // that state.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) { onFeedbackClicked(it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rlv_feedback_history_list = rootView.findViewById(R.id.rlv_feedback_history_list)
        srl_feedback_history_layout = rootView.findViewById(R.id.srl_feedback_history_layout)
        setupFragmentActionBar(rootView, R.string.feedback_title_history_str, 0, null)
        rlv_feedback_history_list.setupAdapter(adapter)
    }

    override fun showFeedbackHistory(data: List<FeedbackHistoryBean>?) {
        // Page one replaces the list and later pages append. A null list adds nothing but still
        // redraws everything.
        if (pagingHelper.isFirstPage()){
            adapter.datas.clear()
        }
        adapter.datas.addAll(data.orEmpty())
        adapter.notifyDataSetChanged()
    }

    /**
     * The list keeps its current rows; the error is only toasted.
     */
    override fun onError(errorException: ApiException) {
        toastMsg(errorException.msg)
    }

    /**
     * The detail, problem-scene and submit callbacks of FeedBackView do nothing on this screen.
     */
    override fun showFeedbackDetail(data: FeedbackHistoryBean?) {

    }

    override fun showProblemScenes(data: List<FeedBackVO>) {

    }

    override fun onSubmitSuccess() {

    }

}
