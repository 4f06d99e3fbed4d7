/*
 * Shows the user's recent conversations so a message can be forwarded to them, either by tapping
 * one row (single-select) or by checking up to nine rows and confirming (multi-select). The chosen
 * targets live in the shared ForwardTargetHolder list, which the check and tap handlers, the
 * onResume resync, the finish button and ForwardDialog all read or change. Presenter results are
 * cached in conversationList, so switching modes rebuilds the rows without loading again. onInit
 * reads the launch parameters, initView enters single mode and binds the adapter, and initData
 * starts the load that ends in showConversations. A successful forward, or a "finish_forward"
 * broadcast, closes the activity.
 */
package com.rallato.clientapp.im.forward

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.event.ForwardTargetHolder
import app.listitem2.ActionItem
import app.listitem2.CheckableItem
import app.listitem2.fragmentViewModel
import app.router.ConversationListPageView
import app.router.ConversationListPresenter
import app.router.ConversationListView
import app.router.SessionConversationSource
import app.signature.viewmodel.StateViewConfig
import app.util4.KeyboardUtils
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.ToastUtils
import checkable.CheckViewItemData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.setupDualActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.clientapp.im.forward.bean.CvsForwardHolderBean
import com.rallato.clientapp.im.forward.bean.CvsSelectTargetHolderBean
import com.rallato.clientapp.im.forward.bean.ForwardCompareTargetBean
import com.rallato.clientapp.im.forward.bean.ForwardDialogContactBean
import com.rallato.clientapp.im.forward.dialog.ForwardDialog
import com.rallato.clientapp.im.forward.selector.SelectForwardActivity
import com.rallato.clientapp.widget.viewholder.CommonTipTitleViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

class ForwardFragment : BaseMVPFragment<ConversationListView>(), ConversationListPageView<ConversationListView> {
    /**
     * LiveEventBus key taken from the launch params in onInit; when it is null, nothing is posted
     * on success. It is also handed on to SelectForwardActivity.
     */
    private var forwardResultKey: String? = null
    /**
     * Created and registered on the activity in initView, and unregistered in onDestroy.
     */
    private var finishReceiver: BroadcastReceiver? = null
    private val adapter by lazy { createAdapter() }
    /**
     * Starts true and decides which holder bean wraps each row, and whether onResume resyncs the
     * checks.
     */
    private var isSingleSelect = true
    private var messageId = ""
    private var rightActionView: TextView? = null
    private var isTempMsg = false
    private val stateViewHolder by lazy { createStateViewHolder() }
    /**
     * Last list from the presenter, kept so that mode switches can rewrap the same conversations
     * as CvsForwardHolderBean or CvsSelectTargetHolderBean rows.
     */
    private val conversationList = mutableListOf<CvsListBean>()

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_fraward_layout
    }

    private fun createAdapter() = BaseAdapter<HolderMetaDataProvider>(
            mViewHolderHelper = ViewHolderHelper(
                    mQZDContext,
            )
    )

    override fun initData() {
        super.initData()
        loadData()
    }

    /**
     * adapter和ViewModel关联并监听checkbox的点击事件
     */
    override fun initListener() {
        super.initListener()
        view?.findViewById<LinearLayout>(R.id.ll_common_search)?.setOnClickListener {
            startSelectActivity(it)
        }
        // Both observers use the same fragment-scoped SimpleViewModel: checkbox toggles arrive on
        // checkedItem and row taps on actionLiveData.
        fragmentViewModel(SimpleViewModel::class.java).checkedItem.observe(this) { onCheckChanged(it) }
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) { onItemClick(it) }
    }

    /**
     * Handles checkbox toggles, reading cvhChecked as the state after the toggle, so it never
     * flips the flag itself. Unchecked means the matching target is removed from the holder.
     * Checked means the conversation is added only while fewer than nine are held; otherwise the
     * checkbox is set back and a toast is shown.
     */
    private fun onCheckChanged(event: CheckableItem<*>?) {
        if (event == null) {
            return
        }
        if (event.action == "CheckViewBaseHolder_check_change" && event.data is CheckViewItemData) {
            val cSession = (event.data as CvsSelectTargetHolderBean).cvsListBean.qSessionInfo.sessionId
            var index = -1
            // Linear scan that matches rows by sessionId and stops at the first match. If nothing
            // matches, index stays -1 and no row is refreshed.
            for ((position, data) in adapter.datas.withIndex()) {
                if (data !is CvsSelectTargetHolderBean)
                    continue
                val cvhBean: CvsSelectTargetHolderBean = data
                val cvhSession = cvhBean.cvsListBean.qSessionInfo.sessionId
                if (cvhSession != cSession)
                    continue
                if (!cvhBean.cvhChecked) {
                    index = position
                    val bean = ForwardTargetHolder.getForwardTargets().firstOrNull { it.id == cSession }
                    if (bean != null) {
                        ForwardTargetHolder.getForwardTargets()
                                .remove(bean)
                    }
                } else if (getSelectedCount() < 9) {
                    //UI 选择最多9个
                    index = position
                    // The count is the holder size, so with 8 targets held the ninth is added, and
                    // a tenth attempt falls to the else branch below.
                    ForwardTargetHolder.getForwardTargets()
                            .add(
                                    ForwardCompareTargetBean(
                                            cvhBean.titleTextStr,
                                            cvhSession,
                                            cvhBean.headUrl,
                                            cvhBean.cvsListBean.qSessionInfo.conversationTypeEnum
                                    )
                            )
                } else {
                    // Reached when nine targets are already held: the holder is left unchanged and
                    // the checkbox is turned back off.
                    event.checkCallback.setChecked(
                            false,
                            false,
                    )
                    ToastUtils.showLongToast(requireContext(), getString(R.string.at_mostselect_count, "9"))
                }
                break
            }
            if (index >= 0) {
                // Only the matched row is redrawn; the finish button below shows the new count.
                adapter.notifyItemRangeChanged(index, 1)
            }
            updateFinishButton()
        }
    }

    /**
     * Handles row taps. Multi-select rows flip cvhChecked here themselves and mirror the change
     * into the holder, under the same nine-target limit as onCheckChanged. Single-select rows
     * replace the holder with the tapped conversation and open the dialog at once.
     */
    private fun onItemClick(event: ActionItem<*>?) {
        if (event == null) {
            return
        }
        if (event.action == "StripeViewHolder_click_item_action") {
            LogUtils.log("fraward", "StripeViewHolder event_action_check_change")
            // CheckViewItemData marks a multi-select row; any other tapped row is treated as a
            // CvsForwardHolderBean in the else branch.
            if (event.data is CheckViewItemData) {
                val cSession = (event.data as CvsSelectTargetHolderBean).cvsListBean.qSessionInfo.sessionId
                var index = -1
                for ((position, data) in adapter.datas.withIndex())
                    if (data is CvsSelectTargetHolderBean) {
                    val cvhBean: CvsSelectTargetHolderBean = data
                    val cvhSession = cvhBean.cvsListBean.qSessionInfo.sessionId
                    if (cvhSession == cSession) {
                        if (cvhBean.cvhChecked) {
                            cvhBean.cvhChecked = !cvhBean.cvhChecked
                            index = position
                            val target = ForwardTargetHolder.getForwardTargets().firstOrNull { it.id == cSession }
                            if (target != null) {
                                ForwardTargetHolder.getForwardTargets()
                                        .remove(target)
                            }
                        } else if (getSelectedCount() < 9) {
                            //UI 选择最多9个
                            cvhBean.cvhChecked = !cvhBean.cvhChecked
                            index = position
                            ForwardTargetHolder.getForwardTargets()
                                    .add(
                                            ForwardCompareTargetBean(
                                                    cvhBean.titleTextStr,
                                                    cvhSession,
                                                    cvhBean.headUrl,
                                                    cvhBean.cvsListBean.qSessionInfo.conversationTypeEnum
                                            )
                                    )
                        } else{
                            // Over the limit the flag is not flipped and index stays -1, so only
                            // the toast shows.
                            ToastUtils.showLongToast(requireContext(), getString(R.string.at_mostselect_count, "9"))
                        }
                        break
                    }
                }

                if (index >= 0) {
                    adapter.notifyItemRangeChanged(index, 1)
                }
                updateFinishButton()
            } else {
                val data = event.data as CvsForwardHolderBean
                // Cleared first so the dialog lists exactly the one tapped conversation.
                ForwardTargetHolder.clearForwardTargets()
                ForwardTargetHolder.getForwardTargets()
                        .add(
                                ForwardCompareTargetBean(
                                        data.titleTextStr,
                                        data.cvsListBean.qSessionInfo.sessionId,
                                        data.headUrl,
                                        data.cvsListBean.qSessionInfo.conversationTypeEnum
                                )
                        )
                // In single mode isSingleSelect is true, so the dialog is told this is not a
                // multi-selection.
                showForwardDialog(!isSingleSelect)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Runs before rightActionView is assigned below, so on the first call the right-button
        // styling inside enterSingleSelectMode is skipped because the field is still null.
        enterSingleSelectMode()
        val conversationListRv = rootView.findViewById<RecyclerView>(R.id.conversation_list_rv)
        conversationListRv.bindAdapter(adapter)
        //默认是暂无该信息
        stateViewHolder.attachTo(conversationListRv).setConfig(StateViewConfig(0, R.string.im_fraward_empty_msg_str))
        // Registered on the activity rather than the fragment, which is why onDestroy unregisters
        // through requireActivity().
        registerFinishReceiver()
        view?.findViewById<TextView>(R.id.tv_actionbar_left)?.let {
            it.setTextColor(it.resources.getColor(R.color.common_575757))
        }
        rightActionView = view?.findViewById(R.id.tv_actionbar_right)
    }

    /**
     * Empties the holder and sets the action bar: the left action closes the activity and the
     * right one switches to multi-select. The right view gets a plain blue text style, and its
     * background is removed, undoing the button look that updateFinishButton applies.
     */
    private fun enterSingleSelectMode() {
        isSingleSelect = true
        ForwardTargetHolder.getForwardTargets().clear()
        view?.let {
            setupDualActionBar(
                    it,
                    true,
                    R.string.im_fraward_cancle,
                    R.string.im_fraward_one_title_trs,
                    false,
                    R.string.im_fraward_title_right_trs,
                    View.OnClickListener { v -> onSingleCloseClick(v) },
                    View.OnClickListener { v -> onEnterMultiClick(v) })
        }
        rightActionView?.let {
            it.setPadding(
                    it.resources.getDimensionPixelSize(R.dimen.common_20),
                    it.resources.getDimensionPixelSize(R.dimen.common_10),
                    0,
                    it.resources.getDimensionPixelSize(R.dimen.common_10),
            )
        }
        rightActionView?.isEnabled = true
        rightActionView?.setTextColor(resources.getColor(R.color.common_3e59cc))
        rightActionView?.setBackgroundResource(0)
    }

    @SensorsDataInstrumented
    private fun onEnterMultiClick(it: View) {
        enterMultiSelectMode()
        // New wrapper beans are built from the cached list, so all rows are redrawn as checkable
        // to match the empty holder.
        updateList(conversationList.map { bean ->
            CvsSelectTargetHolderBean(bean)
        })
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onSingleCloseClick(it: View) {
        requireActivity().finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun enterMultiSelectMode() {
        isSingleSelect = false
        // Both the direct clear and clearForwardTargets run, so the mode starts with no targets
        // and updateFinishButton shows the disabled "finish" state.
        ForwardTargetHolder.getForwardTargets().clear()
        ForwardTargetHolder.clearForwardTargets()
        view?.let {
            setupDualActionBar(
                    it,
                    false,
                    R.string.im_fraward_cancle,
                    R.string.im_fraward_more_title_trs,
                    false,
                    R.string.im_fraward_finish,
                    View.OnClickListener { v -> onCancelMultiClick(v) },
                    View.OnClickListener { v -> onMultiConfirmClick(v) })
        }
        rightActionView?.let {
            it.setPadding(
                    it.resources.getDimensionPixelSize(R.dimen.common_20),
                    it.resources.getDimensionPixelSize(R.dimen.common_10),
                    it.resources.getDimensionPixelSize(R.dimen.common_20),
                    it.resources.getDimensionPixelSize(R.dimen.common_10),
            )
        }
        updateFinishButton()
    }

    @SensorsDataInstrumented
    private fun onCancelMultiClick(it: View) {
        enterSingleSelectMode()
        // Leaving multi-select drops every selection and rewraps the rows for single-tap
        // forwarding.
        updateList(conversationList.map { bean ->
            CvsForwardHolderBean(bean)
        })
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onMultiConfirmClick(it: View) {
        // The dialog opens only with at least one target; with zero, updateFinishButton has also
        // disabled this button.
        if (ForwardTargetHolder.getForwardTargets().size > 0) {
            showForwardDialog(!isSingleSelect)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * 注册接收器以结束此活动
     */
    private fun registerFinishReceiver() {
        val filter = IntentFilter()
        filter.addAction("finish_forward")
        finishReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                val action = intent.action
                // The action is checked again inside onReceive, so only "finish_forward" closes
                // the activity.
                if (action != null && action == "finish_forward") {
                    requireActivity().finish()
                }
            }
        }
        requireActivity().registerReceiver(finishReceiver, filter)
    }

    override fun onDestroy() {
        // Pairs with the registration in initView; the shared holder is also cleared so its
        // targets don't outlive this screen.
        requireActivity().unregisterReceiver(finishReceiver)
        ForwardTargetHolder.clearForwardTargets()
        super.onDestroy()
    }

    /**
     * Builds ForwardDialog from the target count, messageId and isTempMsg, shows it, and then
     * fills its contact list. Each holder target is wrapped with the mode flag and the total
     * count.
     */
    private fun showForwardDialog(isMoreSelect: Boolean) {
        val dialog = ForwardDialog(
                requireActivity(),
                ForwardTargetHolder.getForwardTargets().size,
                messageId,
                isTempMsg,
        )
        dialog.show()
        dialog.updateForwardContact(
                ForwardTargetHolder.getForwardTargets()
                        .map {
                            ForwardDialogContactBean(
                                    it,
                                    isMoreSelect,
                                    ForwardTargetHolder.getForwardTargets().size,
                            )
                        },
                isMoreSelect,
        )
        dialog.setForwardListener(object : ForwardDialog.ForwardListener {
            override fun onForwardSuccess() {
                // The success toast shows only when a network connection is reported; the rest of
                // the cleanup always runs.
                if (NetworkUtils.isConnected(requireActivity())) {
                    ToastUtils.showShortToast(requireActivity(), getString(R.string.im_forward_success))
                }
                dialog.currentFocus?.let { KeyboardUtils.hideKeyboardFromView(it) }
                dialog.dismiss()
                // Tells whoever listens on the result key that the forward finished, and then the
                // activity closes.
                forwardResultKey?.let { LiveEventBus.get<Boolean>(it).post(true) }
                requireActivity().finish()
            }
        })
    }

    /**
     * Always gives the right view the confirm-button look and white text. For example, with 3
     * targets it shows im_fraward_finish_params filled with "3" and is enabled; with 0 it shows
     * the plain finish text and is disabled.
     */
    private fun updateFinishButton() {
        val count = getSelectedCount()
        rightActionView?.let {
            it.setTextColor(resources.getColor(R.color.common_white))
            it.setBackgroundResource(R.drawable.common_btn_sure_selector)
            if (count > 0) {
                it.text = resources.getString(R.string.im_fraward_finish_params, count.toString())
                it.isEnabled = true
            } else {
                it.text = resources.getString(R.string.im_fraward_finish)
                it.isEnabled = false
            }
        }
    }

    private fun createStateViewHolder(): StateViewHolder {
        // The retry callback from the state view calls loadData again.
        return StateViewHolder(requireActivity(), ReloadCallback(this))
    }

    @SensorsDataInstrumented
    private fun startSelectActivity(view: View) {
        val intent = Intent(requireActivity(), SelectForwardActivity::class.java)
        // Passes the current mode, the message and the result key to the search screen; onResume
        // later re-syncs the checks from the holder after returning.
        intent.putExtra("isMoreSelect", !isSingleSelect)
        intent.putExtra("messageId", messageId)
        intent.putExtra("isTempMsg", isTempMsg)
        intent.putExtra("FORWARD_RESULT_INTENT_KEY", forwardResultKey)
        startActivity(intent)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadData() {
        // The stateViewHolder is handed to the presenter so that loading, empty and error states
        // can be shown over the list.
        mPresenter.loadConversations(false, stateViewHolder)
    }

    /**
     * A nested (not inner) class, so it holds the fragment through its own explicit reference.
     */
    class ReloadCallback(private val fragment: ForwardFragment) : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            fragment.loadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only multi-select rows carry checks. Every non-title row is first unchecked, and then
        // rows whose sessionId matches any holder target are checked again, so the list mirrors
        // the holder even if it was changed while this screen was paused.
        if (!isSingleSelect) {
            for (data in adapter.datas) {
                if (data is CommonTipTitleViewHolder.CommonTipTitleData) {
                    continue
                }
                if (!isSingleSelect) {
                    (data as CvsSelectTargetHolderBean).cvhChecked = false
                }
            }
            // A nested scan over rows and targets; for example, 20 rows and 3 targets give 60
            // comparisons.
            for (data in adapter.datas)
                for (bean in ForwardTargetHolder.getForwardTargets()) {
                    if (data is CommonTipTitleViewHolder.CommonTipTitleData) {
                        continue
                    }
                    if (!isSingleSelect) {
                        if ((data as CvsSelectTargetHolderBean).cvsListBean.qSessionInfo.sessionId == bean.id) {
                            data.cvhChecked = true
                        }
                    }
                }
            adapter.notifyDataSetChanged()
            updateFinishButton()
        }

    }

    /**
     * The count is the holder size, not the number of checked rows.
     */
    private fun getSelectedCount(): Int = ForwardTargetHolder.getForwardTargets().size

    /**
     * Caches the presenter data and then wraps it for the current mode, so a retry reload keeps
     * whichever mode is active.
     */
    override fun showConversations(data: List<CvsListBean>) {
        conversationList.clear()
        conversationList.addAll(data)
        if (isSingleSelect) {
            updateList(conversationList.map { bean ->
                CvsForwardHolderBean(bean)
            })
            return
        }
        updateList(conversationList.map { bean ->
            CvsSelectTargetHolderBean(bean)
        })
    }

    override fun onInit() {
        super.onInit()
        // The messageId param is read as Any and turned into text with toString before it goes to
        // the dialog and the search screen.
        messageId = mQZDContext.getParam<Any>("messageId").toString()
        // Defaults to false when the param is absent.
        isTempMsg = mQZDContext.getParam("isTempMsg") ?: false
        forwardResultKey = mQZDContext.getParam("FORWARD_RESULT_INTENT_KEY")
        // the presenter attaches itself to this view
        ConversationListPresenter(this, SessionConversationSource())
    }

    /**
     * Always puts a title row at position 0, so conversation rows start at position 1. The adapter
     * positions found by the scans include that title row, and onResume skips it by type.
     */
    private fun updateList(datas: List<HolderMetaDataProvider>) {
        adapter.datas.clear()
        adapter.datas.add(CommonTipTitleViewHolder.CommonTipTitleData().apply {
            titleStr = resources.getString(R.string.im_last_conversation_tip_str)
        })
        adapter.datas.addAll(datas)
        adapter.notifyDataSetChanged()
    }
}
