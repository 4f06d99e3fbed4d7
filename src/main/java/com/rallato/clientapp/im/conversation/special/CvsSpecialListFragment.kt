package com.rallato.clientapp.im.conversation.special

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountCache
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.container.home.HomeOpViewModel
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.ConversationView
import com.rallato.clientapp.im.conversation.bean.CvsActionBean
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.clientapp.im.conversation.bean.ICvsListData
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.session.filter.SessionFilter
import app.util4.AppForegroundMonitor
import app.menu.MenuDialog
import app.menu.MenuItem
import notify.prompt.NotifyPrompt
import app.chat.bubble.ActionListPopup
import im.conversation.presenter.ConversationListView
import im.conversation.presenter.CvsListPresenterImpl
import presenter.MenuHandle
import im.conversation.presenter.SessionDataSourceImpl
import bean.SessionType
import app.signature.viewmodel.StateViewConfig
import app.util.DensityUtils
import app.listitem2.ViewItem
import app.listitem2.fragmentViewModel
import app.listitem2.requireActivityViewModel

class CvsSpecialListFragment : BaseMVPFragment<ConversationView>(), ConversationListView {
    private lateinit var rcy_content: RecyclerView
    private lateinit var srl_refresh: SmartRefreshLayout
    private lateinit var layout_notification_tip: ViewStub
    private var scrollPending = false
    private var pendingPosition = -1
    private var loading = false
    private var lastLoadTime = 0L
    private var titleView: TextView? = null
    private var searchIcon: ImageView? = null
    private val listData: ArrayList<ICvsListData> by lazy { createListData() }
    private val adapter by lazy { createAdapter() }
    private val stateHolder by lazy { createStateHolder() }
    private val conversationType by lazy { readConversationType() }
    private val foregroundListener by lazy { createForegroundListener() }
    private val menuItems: MutableList<MenuItem<String, MenuHandle>> by lazy { createMenuItems() }

    private val titleSuffix: String
        get() = when (conversationType) {
            SessionType.CompanyAsst -> resources.getString(R.string.cvs_company_asst_str)
            SessionType.OrderAsst -> resources.getString(R.string.cvs_order_asst_str)
            SessionType.Group -> resources.getString(R.string.cvs_group_str)
            else -> ""
        }

    private var menuClick: DeleteConfirmClick? = null
    private var menuDialog: MenuDialog<String, MenuHandle>? = null

    override fun createViewByLayoutId(): Int = R.layout.fragment_cvs_list_special_by_conversion_type

    override fun initData() {
        super.initData()
        mPresenter.reload()
        if (AccountCache.isAccountLoaded()) {
            loadData(false, true)
        }
    }

    override fun initListener() {
        super.initListener()
        view?.findViewById<View>(R.id.tv_actionbar_back)?.setOnClickListener {
            requireActivity().finish()
        }
        searchIcon?.setOnClickListener {
            requireActivity().openSearchPage(
                "qzd://app/im/getCvsSearchGroupConversationFragment",
                "",
                true,
                true,
                0
            )
        }
        LiveEventBus.get<Any>("login_state").observe(this) {
            val l = it as? LoginState
            if (l == LoginState.LOGIN) {
                if (!loading) {
                    stateHolder.showLoading()
                }
            }
        }

        AppForegroundMonitor.getInstance().addListener(foregroundListener)

        requireActivityViewModel(HomeOpViewModel::class.java).opLiveData.observe(this) {
            if (rcy_content.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return@observe
            }
            if (it != "im") {
                return@observe
            }
            val firstItemPosition = rcy_content.getChildLayoutPosition(rcy_content.getChildAt(0))
            val count = adapter.datas.size
            if (count > 0) {
                (firstItemPosition + 1 until count).forEach { index ->
                    if (adapter.datas[index].unreadCount() > 0 && rcy_content.canScrollVertically(1)) {
                        scrollToPosition(index)
                        return@observe
                    }
                }
                if (firstItemPosition >= 0) {
                    (0..firstItemPosition).forEach { index ->
                        if (adapter.datas[index].unreadCount() > 0) {
                            scrollToPosition(index)
                            return@observe
                        }
                    }
                }
            }
            if (adapter.datas.isNotEmpty()) {
                scrollToPosition(0)
            }
        }
        rcy_content.addOnScrollListener(ScrollIdleListener())
        rcy_content.isFocusableInTouchMode = false
        srl_refresh.setOnRefreshListener { loadData(true, true) }
        srl_refresh.setOnLoadMoreListener { mPresenter.clearList() }
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) {
            handleLongClick(it as? ViewItem<*>)
        }
    }

    private fun handleLongClick(dataItem: ViewItem<*>?) {
        if (dataItem != null && dataItem.action == "ITEM_LONG_CLICK") {
            val info = dataItem.data as CvsListBean
            showItemMenu(dataItem.view, info)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rcy_content = rootView.findViewById(R.id.rcy_content)
        srl_refresh = rootView.findViewById(R.id.srl_refresh)
        layout_notification_tip = rootView.findViewById(R.id.layout_notification_tip)
        titleView = rootView.findViewById(R.id.tv_actionbar_title)
        titleView?.text =
            resources.getString(R.string.cvs_special_conversation_list_title, titleSuffix)
        if (isGroupType()) {
            searchIcon = rootView.findViewById(R.id.iv_actionbar_right)
            searchIcon?.setImageResource(R.mipmap.common_search_gray)
            searchIcon?.visibility = View.VISIBLE
        }
        stateHolder.attachTo(rcy_content)
        rcy_content.bindAdapter(adapter)
        srl_refresh.setEnableRefresh(AppSessionHolder.provider.isLoggedIn())
    }

    override fun onInit() {
        super.onInit()
        CvsListPresenterImpl(createSessionFilter(), listData, this, SessionDataSourceImpl())
    }

    override fun onResume() {
        super.onResume()
        loadData(true, false)
    }

    private fun createSessionFilter(): SessionFilter = SessionTypeFilter(conversationType)

    private fun isGroupType(): Boolean = conversationType == SessionType.Group

    private fun scrollToPosition(position: Int) {
        val firstItem = rcy_content.getChildLayoutPosition(rcy_content.getChildAt(0))
        val lastItem =
            rcy_content.getChildLayoutPosition(rcy_content.getChildAt(rcy_content.childCount - 1))
        if (position < firstItem) {
            rcy_content.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            val moveIndex = position - firstItem
            if (moveIndex in 0 until rcy_content.childCount) {
                val top = rcy_content.getChildAt(moveIndex).top
                rcy_content.smoothScrollBy(0, top + 1)
            }
        } else {
            // 目标项在可见区域之后：先滚动过去，滚动停止后再把它对齐到顶部
            rcy_content.smoothScrollToPosition(position)
            pendingPosition = position
            scrollPending = true
        }
    }

    private inner class ScrollIdleListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (scrollPending && newState == 0) {
                scrollPending = false
                scrollToPosition(pendingPosition)
            }
        }
    }


    override fun isRefreshing(): Boolean = adapter.datas.isNotEmpty()

    override fun onSessionLogout(isLogout: Boolean) {
        if (isLogout) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            stateHolder.showEmptyState()
            srl_refresh.setEnableRefresh(false)
        } else {
            srl_refresh.setEnableRefresh(true)
            loadData(false, true)
        }
    }

    override fun onRealChange(realChange: Boolean) {
        if (adapter.datas.isNotEmpty()) {
            stateHolder.showContent()
        } else if (realChange) {
            stateHolder.mData?.apply {
                emptyTipStrId = R.string.state_view_empty_msg_str
            }
            stateHolder.showEmpty()
        } else {
            stateHolder.showLoading()
        }
    }

    override fun notifyItemChanged2(position: Int, payLoad: Any?) {
        adapter.notifyItemChanged(position, payLoad)
        lastLoadTime = System.currentTimeMillis()
    }

    override fun removeItem(position: Int) {
        adapter.notifyItemRemoved(position)
    }

    override fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun onDataLoaded(netData: Boolean, data: List<ICvsListData>) {
        lastLoadTime = System.currentTimeMillis()
        refreshList()
        onLoadFinished(netData, true)
        onRealChange(netData)
        if (data.isNotEmpty()) {
            NotifyPrompt.show(requireContext(), layout_notification_tip)
        }
    }

    override fun onLoadFinished(realFinish: Boolean, success: Boolean) {
        if (realFinish) {
            loading = false
        }
        srl_refresh.finishRefresh(success)
    }

    private fun loadData(forceNetData: Boolean, toastError: Boolean) {
        if (loading) {
            return
        }
        loading = true
        val realForce = System.currentTimeMillis() - lastLoadTime > 120000L
        mPresenter.postPullOutCvsListData(forceNetData, realForce, toastError, stateHolder, true)
    }

    override fun onDestroy() {
        adapter.disableThrottle()
        AppForegroundMonitor.getInstance().removeListener(foregroundListener)
        super.onDestroy()
    }

    private fun refreshIfStale() {
        // 先检查最后一次成功获取会话列表数据的时间，若在之前的2分钟内则不需要刷新列表数据，否则需要刷新数据
        if (lastLoadTime == 0L) {
            return
        }
        val timeout = System.currentTimeMillis() - lastLoadTime > 120000L
        if (!timeout) {
            return
        }
        loadData(true, false)
    }

    private fun createForegroundListener(): AppForegroundMonitor.ForegroundListener {
        return ForegroundCallback(this)
    }

    override fun appendSessions(data: List<ICvsListData>?, noMoreSession: Boolean) {
        srl_refresh.finishLoadMore()
        if (noMoreSession) {
            srl_refresh.setNoMoreData(true)
            srl_refresh.setEnableLoadMore(false)
            return
        }
        srl_refresh.setNoMoreData(false)
        srl_refresh.setEnableLoadMore(true)
        if (data != null) {
            lastLoadTime = System.currentTimeMillis()
            val count = adapter.datas.size
            adapter.datas.addAll(data)
            adapter.notifyItemRangeInserted(count, data.size)
            onLoadFinished(true, true)
        }
    }

    private fun createAdapter(): BaseAdapter<ICvsListData> {
        return BaseAdapter(listData, ViewHolderHelper(mQZDContext)).enableThrottle(true)
    }

    private fun createStateHolder(): StateViewHolder {
        return StateViewHolder(requireActivity(), StateRetryListener(this)).apply {
            performUpdate(
                StateViewConfig(
                    R.mipmap.empty_bg_message,
                    R.string.state_view_empty_msg_str,
                    false,
                    true
                )
            )
        }
    }

    private fun readConversationType(): SessionType {
        val cvsType = arguments?.getSerializable("conversationTye") as? SessionType
        return cvsType ?: SessionType.OrderAsst
    }

    private fun showItemMenu(view: View, cvsBean: CvsListBean) {
        val menu = ActionListPopup(
            requireActivity(),
            requireActivity().resources.getDimensionPixelSize(R.dimen.common_300),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val stickTopTip =
            if (cvsBean.qSessionInfo.isTop) R.string.im_cancel_stick_top else R.string.im_stick_top
        menu.addAction(CvsActionBean(getString(stickTopTip), "top"))
        if (!cvsBean.isFileAsst && !cvsBean.isAsst && cvsBean.qSessionInfo.hookPermission.isNoDisturbing) {
            val disturbingTip =
                if (cvsBean.qSessionInfo.isMuteNotify) R.string.im_cancel_no_disturbing else R.string.im_no_disturbing
            menu.addAction(CvsActionBean(getString(disturbingTip), "disturbing"))
        }
        if (!cvsBean.isFileAsst) {
            menu.addAction(CvsActionBean(getString(R.string.im_conversation_delete), "delete"))
        }
        menu.setListener { actionBean, _ ->
            val tag = actionBean.tag
            when (tag) {
                "top" -> {
                    this.mPresenter.setTop(
                        cvsBean.qSessionInfo.sessionIdPart,
                        !cvsBean.qSessionInfo.isTop
                    )
                }
                "disturbing" -> {
                    this.mPresenter.setMuteNotify(
                        cvsBean.qSessionInfo.sessionIdPart,
                        !cvsBean.qSessionInfo.isMuteNotify
                    )
                }

                "delete" -> {
                    if (menuDialog == null) {
                        menuDialog = MenuDialog(
                            requireActivity(),
                            menuItems
                        )
                        menuDialog?.setTitle("删除该聊天")
                    }
                    menuClick = DeleteConfirmClick(cvsBean.qSessionInfo.sessionIdPart)
                    menuDialog?.setItemClickListener(menuClick as MenuDialog.ItemClickListener)
                    menuDialog?.open()
                }
            }
        }
        showPopup(view, menu)
    }

    private fun showPopup(view: View, listPopWindow: ActionListPopup) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val screenHeight = DensityUtils.getScreenHeight(requireActivity())
        if (location[1] > screenHeight / 2) {
            listPopWindow.showAt(
                view,
                resources.getDimensionPixelSize(R.dimen.common_400),
                -view.height
            )
        } else {
            listPopWindow.showAt(
                view,
                resources.getDimensionPixelSize(R.dimen.common_400),
                -resources.getDimensionPixelSize(R.dimen.common_50)
            )
        }
    }

    private fun createListData() = arrayListOf<ICvsListData>()

    private fun createMenuItems(): MutableList<MenuItem<String, MenuHandle>> {
        return mutableListOf<MenuItem<String, MenuHandle>>().apply {
            add(
                MenuItem<String, MenuHandle>("删除", DeleteMenuAction()).apply {
                    menuStyle = resources.getColor(
                        R.color.common_cf525e
                    )
                }
            )
        }
    }

    private class StateRetryListener(
        private val fragment: CvsSpecialListFragment
    ) : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            fragment.loadData(true, true)
        }
    }

    class SessionTypeFilter(private val conversationType: SessionType) : SessionFilter {

        override fun isEnabled() = false

        override fun accept(sessionInfo: QSessionInfo): Boolean {
            return sessionInfo.conversationTypeEnum == conversationType
        }
    }

    private class ForegroundCallback(private val fragment: CvsSpecialListFragment) :
        AppForegroundMonitor.ForegroundListener {

        override fun onForeground(activity: Activity?) {
            fragment.refreshIfStale()
        }

        override fun onBackground() {
        }
    }

    inner class DeleteConfirmClick(private val session: QSessionIdPart) : MenuDialog.ItemClickListener,
        MenuHandle {
        override fun onItemClick(position: Int) {
            menuItems[position].menuItemCallBack.onItemClick(
                requireActivity(),
                this,
                "",
                position
            )
        }

        override fun deleteConversation() {
            mPresenter.removeSession(session)
        }
    }
}
