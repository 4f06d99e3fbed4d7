/*
 * Shows the conversation list: one RecyclerView carries a function-row adapter (network warning,
 * assistant, customer service and an optional AI chat row) followed by a conversation adapter
 * built on conversationList. The list is also handed to CvsListPresenterImpl, which loads data and
 * reports back through the ConversationListView callbacks such as onDataLoaded, appendSessions,
 * notifyItemChanged2 and showFuncBean. Loads go through loadData, which is gated by the loading
 * flag; only onLoadFinished with realFinish reopens it. lastUpdateTime records the last successful
 * update and drives the two-minute expiry check. Login, unread, network, sync, foreground and
 * session events all feed back into loadData, the function rows or the scroll position.
 */
package com.rallato.clientapp.im.conversation

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import app.account.AccountCache
import api.QimSdk
import app.chat.bubble.ActionListPopup
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.registerBroadcastReceiver
import com.rallato.clientapp.common.container.home.HomeOpViewModel
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import app.config.LoginProvider
import app.eventbus.StringEventBus
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsActionBean
import com.rallato.clientapp.im.conversation.bean.CvsListAiChatBean
import com.rallato.clientapp.im.conversation.bean.CvsListAssistantBean
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.clientapp.im.conversation.bean.CvsListCustomerServiceBean
import com.rallato.clientapp.im.conversation.bean.CvsListFuncBean
import com.rallato.clientapp.im.conversation.bean.CvsListNetworkBean
import com.rallato.clientapp.im.conversation.bean.ICvsListData
import com.rallato.clientapp.im.conversation.decoration.CvsListItemDecoration
import im.conversation.presenter.ConversationListView
import im.conversation.presenter.CvsListPresenterImpl
import presenter.MenuHandle
import im.conversation.presenter.SessionDataSourceImpl
import com.rallato.clientapp.im.databinding.FragmentCvsListBinding
import im.session.AsstFilterBinder
import im.session.AsstSessionFilter
import app.listitem2.ViewItem
import app.listitem2.fragmentViewModel
import app.listitem2.requireActivityViewModel
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import app.session.filter.SessionFilterBinder
import app.session.filter.SessionFilter
import app.util.DensityUtils
import app.util4.AppForegroundMonitor
import app.util4.LogUtils
import app.util4.NetworkUtils
import unnamed.navigate
import com.rallato.clientapp.vendor.utils.NetWorkStateReceiver
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapters
import com.tencent.mars.xlog.Log

/**
 * 消息列表，公司，会话
 */
class CvsListFragment : BaseMVPFragment<ConversationView>(), ConversationListView {


    /**
     * Assigned in createView; any earlier access, from initView or initListener for example,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCvsListBinding
    private lateinit var rcyContent: RecyclerView
    private lateinit var srlRefresh: SmartRefreshLayout
    private lateinit var loginBgView: View
    private lateinit var loginCloseView: ImageView
    private lateinit var noLoginLayout: View

    private var menuClickListener: SessionMenuClick? = null
    private var menuDialog: MenuDialog<String, MenuHandle>? = null
    /**
     * When a scroll target lies below the visible rows, scrollToPosition sets this flag and
     * pendingPosition; ScrollListener then repeats the call once scrolling stops, so the row can
     * be aligned to the top.
     */
    private var scrollPending = false
    /**
     * Zero means nothing has loaded yet. It is stamped on full loads, appends and item changes,
     * and compared against 120000 ms, which is two minutes.
     */
    private var lastUpdateTime = 0L
    /**
     * Set by loadData and cleared only by onLoadFinished(realFinish = true), so a second pull
     * cannot start while one is running.
     */
    private var loading = false
    private var pendingPosition = -1
    /**
     * Holds the AI chat bean currently shown, so showFuncBean can skip redundant change
     * notifications.
     */
    private var aiChatBean: CvsListAiChatBean? = null
    private val logTag = "CvsListFragment"

    /**
     * Lazy because it needs resources, the activity or the arguments, so the first access must
     * come after the fragment is attached.
     */
    private val popupWidth: Int by lazy { createPopupWidth() }
    private val filterInstance: SessionFilter by lazy { createFilterInstance() }
    private val filterDataInstance: SessionFilterBinder by lazy { createFilterDataInstance() }
    /**
     * These three are single instances that are looked up by identity in funcAdapter.datas, so
     * they must never be swapped for new objects.
     */
    private val networkBean = CvsListNetworkBean()
    private val assistantBean = CvsListAssistantBean()
    private val customerServiceBean = CvsListCustomerServiceBean()
    /**
     * Built on first access. Offline at that moment gives [network, assistant, customerService];
     * online gives [assistant, customerService].
     */
    private val funcList: ArrayList<CvsListFuncBean> by lazy { createFuncList() }
    private val funcAdapter by lazy { createFuncAdapter() }

    /**
     * Passed both to the conversation adapter and to the presenter in onInit.
     */
    private val conversationList = ArrayList<ICvsListData>()
    private val conversationAdapter by lazy { createConversationAdapter() }

    private val stateViewHolder: StateViewHolder by lazy { createStateViewHolder() }
    private val menuItems: List<MenuItem<String, MenuHandle>> by lazy { createMenuItems() }
    private val backgroundListener by lazy { BackgroundListener() }
    /**
     * Lazy, so the same instance is registered in initListener and removed in onDestroyView.
     */
    private val sessionObserver: Observer<String> by lazy { createSessionObserver() }

    private fun createPopupWidth() = resources.getDimensionPixelSize(R.dimen.common_300)

    private fun createFuncAdapter(): BaseAdapter<CvsListFuncBean> {
        return BaseAdapter<CvsListFuncBean>(
            funcList,
            ViewHolderHelper(mQZDContext)
        ).enableThrottle(true)
    }

    private fun createConversationAdapter(): BaseAdapter<ICvsListData> {
        return BaseAdapter<ICvsListData>(
            conversationList,
            ViewHolderHelper(mQZDContext)
        ).enableThrottle(true)
    }

    private fun createStateViewHolder() = StateViewHolder(requireActivity(), RetryListener())

    /**
     * Holds a single red "删除" item. Its position 0 maps to DeleteMenuHandler, which
     * SessionMenuClick.onItemClick invokes.
     */
    private fun createMenuItems() = ArrayList<MenuItem<String, MenuHandle>>().apply {
        add(MenuItem("删除", DeleteMenuHandler()).apply {
            menuStyle = resources.getColor(R.color.common_cf525e)
        })
    }

    private fun createFuncList() = ArrayList<CvsListFuncBean>().apply {
        if (!NetworkUtils.isConnected(requireActivity())) {
            add(networkBean)
        }
        // The assistant row is given the binder instance that was chosen through the fragment
        // arguments.
        assistantBean.conversationFilterData = filterDataInstance
        add(assistantBean)
        add(customerServiceBean)
    }

    private fun createFilterInstance(): SessionFilter {
        // Reads "filterClass" from the arguments and falls back to AsstSessionFilter. newInstance
        // needs a public no-argument constructor, and the cast throws ClassCastException if the
        // class is not a SessionFilter.
        val filterClass = arguments?.getSerializable("filterClass") as? Class<*>
            ?: AsstSessionFilter::class.java
        return filterClass.newInstance() as SessionFilter
    }

    private fun createFilterDataInstance(): SessionFilterBinder {
        // Same mechanism as createFilterInstance, using the "filterDataClass" argument and
        // AsstFilterBinder as the fallback.
        val filterDataClass = arguments?.getSerializable("filterDataClass") as? Class<*>
            ?: AsstFilterBinder::class.java
        return filterDataClass.newInstance() as SessionFilterBinder
    }

    private fun createSessionObserver() = Observer<String> {
        // The posted string is ignored; any event forces a network reload that shows error toasts.
        loadData(forceNetData = true, toastError = true)
    }

    private fun onSessionTotalUnreadChange(event: SessionEvent) {
        funcAdapter.notifyDataItemChanged(assistantBean, event)
    }

    private fun onLoginStateChanged(state: Any?) {
        // A null or unknown state is ignored. On LOGIN the loading view is shown only if no pull
        // is already running, so a load in progress is not masked.
        when (state as? LoginState) {
            LoginState.LOGIN -> {
                if (!loading) {
                    stateViewHolder.showLoading()
                }
                updateLoginState(true)
            }
            LoginState.LOGIN_OUT -> updateLoginState(false)
            else -> {
            }
        }
    }

    private fun onUnreadCountChanged(count: Int) {
        // The count itself is unused; only the presenter refresh is triggered.
        mPresenter.refresh()
    }

    private fun onServiceSync(event: Any?) {
        LogUtils.debug(logTag, "SERVICE_SYNC_EVENT")
        // Acts only while the conversation list is empty, so sync events that arrive after data is
        // shown change nothing.
        if (conversationAdapter.datas.isEmpty()) {
            updateLoginState(true)
            loadData(false, true)
        }
    }

    private fun onUnreadScrollHint(s: String?) {
        // Runs only when the list is idle and the hint is "im". It takes the first visible layout
        // position as an index into the conversation data.
        if (rcyContent.scrollState == RecyclerView.SCROLL_STATE_IDLE && s == "im") {
            val first = rcyContent.getChildLayoutPosition(rcyContent.getChildAt(0))
            val size = conversationAdapter.datas.size
            if (size > 0) {
                // Searches forward for the next unread row, and only while the list can still
                // scroll down. Example: with first = 3, size = 10 and unread rows at 1 and 7, this
                // loop scrolls to 7.
                for (index in (first + 1) until size) {
                    if (conversationAdapter.datas[index].unreadCount() > 0) {
                        if (rcyContent.canScrollVertically(1)) {
                            scrollToPosition(index)
                            return
                        }
                    }
                }
                // getChildLayoutPosition yields -1 when there is no child, which skips the
                // wrap-around search. Otherwise the search wraps to rows 0..first; in the example
                // above, if only row 1 were unread it would scroll to 1.
                if (first >= 0) {
                    for (index in 0..first) {
                        if (conversationAdapter.datas[index].unreadCount() > 0) {
                            scrollToPosition(index)
                            return
                        }
                    }
                }
            }
            // Reached when no unread row was found; the list falls back to the top.
            if (conversationAdapter.datas.isNotEmpty()) {
                scrollToPosition(0)
            }
        }
    }

    private fun onRefreshLoad() {
        loadData(forceNetData = true, toastError = true)
    }

    private fun onLoadMore() {
        mPresenter.clearList()
    }

    private fun onItemLongClick(item: ViewItem<*>?) {
        // Long clicks are ignored while the fragment is hidden. The item's data is expected to be
        // a CvsListBean; any other type fails the cast.
        if (item != null && item.action == "ITEM_LONG_CLICK") {
            if (!isVisible) return
            val bean = item.data as CvsListBean
            showItemMenu(item.view, bean)
        }
    }

    private fun onNoLoginLoginClick(view: View) {
        ArrayMap<String, String>().let {
            // The login screen is opened with this businessSource tag identifying the message-home
            // prompt.
            it["businessSource"] = "APP综合-消息首页-推送消息引导"
            requireActivity().openLogin(it)
        }
    }

    private fun onNoLoginCloseClick(view: View) {
        noLoginLayout.visibility = View.GONE
    }

    private fun scrollToPosition(position: Int) {
        // The visible range comes from the first and last attached children. Example: with first =
        // 2 and last = 8, position 5 gives i = 3 and scrolls by that child's top + 1 px, moving it
        // to the top edge.
        val first = rcyContent.getChildLayoutPosition(rcyContent.getChildAt(0))
        val last =
            rcyContent.getChildLayoutPosition(rcyContent.getChildAt(rcyContent.childCount - 1))
        if (position < first) {
            rcyContent.smoothScrollToPosition(position)
        } else if (position <= last) {
            val i = position - first
            if (i in 0..<rcyContent.childCount) {
                val top = rcyContent.getChildAt(i).top
                rcyContent.smoothScrollBy(0, top + 1)
            }
        } else {
            // A target below the screen first needs a smooth scroll to bring it into view. The
            // pending flag makes ScrollListener call again on idle, and that call lands in the
            // middle branch to align the row.
            rcyContent.smoothScrollToPosition(position)
            pendingPosition = position
            scrollPending = true
        }
    }

    private fun showItemMenu(view: View, cvsBean: CvsListBean) {
        // The actions are: pin or unpin, always; do-not-disturb, only for ordinary sessions whose
        // hook permission allows it; delete, for everything except the file assistant. Each tag
        // selects a presenter call or the delete dialog.
        val listPopWindow =
            ActionListPopup(requireActivity(), popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        listPopWindow.addAction(
            CvsActionBean(
                getString(
                    if (cvsBean.getQSessionInfo().isTop()) R.string.im_cancel_stick_top else R.string.im_stick_top
                ), "top"
            )
        )
        if (!cvsBean.isFileAsst() && !cvsBean.isAsst()) {
            if (cvsBean.getQSessionInfo().getHookPermission().isNoDisturbing()) {
                listPopWindow.addAction(
                    CvsActionBean(
                        getString(
                            if (cvsBean.getQSessionInfo().isMuteNotify()) R.string.im_cancel_no_disturbing else R.string.im_no_disturbing
                        ), "disturbing"
                    )
                )
            }
        }
        if (!cvsBean.isFileAsst()) {
            listPopWindow.addAction(
                CvsActionBean(
                    getString(R.string.im_conversation_delete),
                    "delete"
                )
            )
        }
        listPopWindow.setListener { bean, position ->
            when (bean.tag) {
                "top" -> mPresenter.setTop(
                    cvsBean.getQSessionInfo().getSessionIdPart(),
                    !cvsBean.getQSessionInfo().isTop()
                )

                "disturbing" -> {
                    // 设置开关
                    mPresenter.setMuteNotify(
                        cvsBean.getQSessionInfo().getSessionIdPart(),
                        !cvsBean.getQSessionInfo().isMuteNotify()
                    )
                }

                "delete" -> {
                    // The dialog is built once and reused. The listener is replaced on every
                    // delete, so the dialog always targets the session whose popup was just used.
                    if (menuDialog == null) {
                        menuDialog =
                            MenuDialog(requireActivity(), menuItems).apply {
                                setTitle("删除该聊天")
                            }
                    }
                    menuClickListener = SessionMenuClick(cvsBean.getQSessionInfo().getSessionIdPart())
                    menuDialog?.setItemClickListener(menuClickListener as MenuDialog.ItemClickListener)
                    menuDialog?.open()
                }
            }
        }
        showPopupWindow(view, listPopWindow)
    }

    private fun updateNetworkFuncState(isNetworkConnected: Boolean) {
        // Removes the warning row when connected. When disconnected it inserts the row at index 1,
        // for example [assistant, customerService] becomes [assistant, network, customerService].
        // The contains check prevents duplicates.
        if (isNetworkConnected) {
            val indexOf = funcAdapter.datas.indexOf(networkBean)
            if (indexOf >= 0) {
                funcAdapter.datas.remove(networkBean)
                funcAdapter.notifyItemRemoved(indexOf)
            }
        } else {
            if (!funcAdapter.datas.contains(networkBean)) {
                funcAdapter.datas.add(1, networkBean)
                funcAdapter.notifyItemInserted(1)
            }
        }
    }

    private fun showPopupWindow(view: View, listPopWindow: ActionListPopup) {
        // y is the row's top on screen and h is half its height. popupWidth serves as the popup's
        // height estimate. Example: screen 2000, y 1800, popupWidth 300, h 60 gives 2160 > 2000,
        // so the popup opens above the row; otherwise it overlaps the row's lower half.
        val outLocation = IntArray(2)
        view.getLocationOnScreen(outLocation)
        val y = outLocation[1]
        val h = view.height / 2
        val screenHeight = DensityUtils.getScreenHeight(requireContext())
        if (y + popupWidth + h > screenHeight) {
            listPopWindow.showAt(
                view,
                resources.getDimensionPixelSize(R.dimen.common_400),
                -popupWidth - view.height
            )
        } else {
            listPopWindow.showAt(view, resources.getDimensionPixelSize(R.dimen.common_400), -h)
        }
    }

    private fun updateLoginState(isLogin: Boolean) {
        // Hides or shows the not-logged-in banner and passes the flag to the assistant row as a
        // change payload.
        noLoginLayout.visibility = if (isLogin) View.GONE else View.VISIBLE
        funcAdapter.notifyDataItemChanged(assistantBean, isLogin)
    }

    private fun loadData(forceNetData: Boolean, toastError: Boolean) {
        // refresh runs even when a pull is in flight; only the pull itself is gated. The second
        // argument becomes true once more than two minutes have passed, and it is always true
        // while lastUpdateTime is still 0.
        mPresenter.refresh()
        if (loading) return
        loading = true
        mPresenter.postPullOutCvsListData(
            forceNetData,
            System.currentTimeMillis() - lastUpdateTime > 120000,
            toastError,
            stateViewHolder
        )
    }

    private fun refreshIfExpired() {
        // Skipped while nothing has loaded and the device is online, because the initial load
        // still owns that case. Offline with lastUpdateTime 0, the elapsed time is huge, so a load
        // starts.
        if ((lastUpdateTime != 0L || !NetworkUtils.isConnected(requireActivity()))) {
            if (System.currentTimeMillis() - lastUpdateTime > 120000) {
                loadData(true, false)
            }
        }
    }

    override fun isRefreshing(): Boolean {
        // Reports whether conversation rows already exist.
        return conversationAdapter.datas.isNotEmpty()
    }

    override fun onSessionLogout(isLogout: Boolean) {
        LogUtils.debug(logTag, "accountChange isLogout:%s", isLogout)
        if (isLogout) {
            // Clears the shown conversations and redraws them before showing the login banner.
            conversationAdapter.datas.clear()
            refreshList()
            updateLoginState(false)
        }
    }

    override fun onRealChange(realChange: Boolean) {
        // Shows content whenever rows exist. An empty cached result keeps the loading view; an
        // empty network result leaves the state view as it is.
        if (conversationAdapter.datas.isNotEmpty()) {
            stateViewHolder.showContent()
        } else if (!realChange) {
            stateViewHolder.showLoading()
        }
    }

    override fun showFuncBean(funcBean: CvsListFuncBean) {
        // The received assistant data is copied into the existing instance and the customer
        // service bean is replaced in place, so the identity lookups below still find their rows.
        if (funcBean is CvsListAssistantBean) {
            assistantBean.companyList = funcBean.companyList
            assistantBean.orderList = funcBean.orderList
            val pos = funcAdapter.datas.indexOfFirst { it === assistantBean }
            if (pos != -1) {
                Log.d(logTag, "refreshCvsFuncHolder pos:$pos bean:$assistantBean")
                funcAdapter.notifyItemChanged(pos)
            }
        } else if (funcBean is CvsListCustomerServiceBean) {
            customerServiceBean.replace(funcBean)
            val pos = funcAdapter.datas.indexOfFirst { it === customerServiceBean }
            if (pos != -1) {
                Log.d(logTag, "refreshCvsFuncHolder pos:$pos bean:$customerServiceBean")
                funcAdapter.notifyItemChanged(pos)
            }
        } else if (funcBean is CvsListAiChatBean) {
            // The AI chat row is inserted directly after the assistant row; if the assistant is
            // missing, indexOf gives -1 and the row goes to index 0. It is replaced when a
            // different bean arrives (compared with equals) and removed when needShow is false.
            val i = funcAdapter.datas.indexOfFirst { it is CvsListAiChatBean }
            if (funcBean.needShow()) {
                if (i == -1) {
                    val indexOf = funcAdapter.datas.indexOf(assistantBean)
                    aiChatBean = funcBean
                    funcAdapter.datas.add(indexOf + 1, funcBean)
                    funcAdapter.notifyItemInserted(indexOf + 1)
                } else {
                    if (aiChatBean != funcBean) {
                        aiChatBean = funcBean
                        funcAdapter.datas[i] = funcBean
                        funcAdapter.notifyItemChanged(i)
                    }
                }
            } else {
                if (i != -1) {
                    aiChatBean = null
                    funcAdapter.datas.removeAt(i)
                    funcAdapter.notifyItemRemoved(i)
                }
            }

        }
    }

    override fun notifyItemChanged2(position: Int, payLoad: Any?) {
        conversationAdapter.notifyItemChanged(position, payLoad)
        // Stamping the time here counts a single row update as fresh data for the expiry check.
        lastUpdateTime = System.currentTimeMillis()
    }

    override fun removeItem(position: Int) {
        conversationAdapter.notifyItemRemoved(position)
    }

    override fun refreshList() {
        conversationAdapter.notifyDataSetChanged()
    }

    override fun onDataLoaded(netData: Boolean, data: List<ICvsListData>) {
        // The data argument is not read; the whole adapter is redrawn from its list. The loading
        // gate reopens only when netData is true, so a cached result keeps it closed until the
        // network answers.
        lastUpdateTime = System.currentTimeMillis()
        refreshList()
        onLoadFinished(netData, true)
        onRealChange(netData)
    }

    override fun onLoadFinished(realFinish: Boolean, success: Boolean) {
        if (realFinish) {
            loading = false
        }
        srlRefresh.finishRefresh(success)
    }

    override fun onDestroy() {
        // Removes the foreground listener added in initListener so it does not outlive the
        // fragment.
        conversationAdapter.disableThrottle()
        AppForegroundMonitor.getInstance().removeListener(backgroundListener)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with observe2 in initListener, using the same lazy observer instance.
        StringEventBus.removeObserver2(sessionObserver)
    }

    override fun onInit() {
        super.onInit()
        LogUtils.debug(logTag, "filterInstance:%s", filterInstance.javaClass.name)
        // Builds the presenter with the filter chosen from the arguments, the shared conversation
        // list, this view and a new data source.
        CvsListPresenterImpl(
            filterInstance,
            conversationList,
            this,
            SessionDataSourceImpl()
        )
    }

    /**
     * 每次显示时自动刷新
     */
    override fun onResume() {
        super.onResume()
        // Every resume starts a forced network reload without toasts and re-checks the network
        // warning row.
        loadData(forceNetData = true, toastError = false)
        updateNetworkFuncState(NetworkUtils.isConnected(requireActivity()))

    }

    /**
     * 分页加载数据
     * @param noMoreSession 是否已是最后一页
     **/
    override fun appendSessions(data: List<ICvsListData>?, noMoreSession: Boolean) {
        // Load-more is turned off once the last page is reported, and on again otherwise.
        srlRefresh.finishLoadMore()
        if (noMoreSession) {
            srlRefresh.setNoMoreData(true)
            srlRefresh.setEnableLoadMore(false)
        } else {
            srlRefresh.setNoMoreData(false)
            srlRefresh.setEnableLoadMore(true)
        }
        lastUpdateTime = System.currentTimeMillis()
        data?.let {
            val size = conversationAdapter.datas.size
            // Appends after the current rows. Example: 20 existing rows and 10 new ones notify an
            // insertion of 10 starting at position 20.
            conversationAdapter.datas.addAll(it)
            conversationAdapter.notifyItemRangeInserted(size, it.size)
        }
        // An append counts as a real finish, so the loading gate reopens.
        onLoadFinished(true, true)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = FragmentCvsListBinding.inflate(inflater)
        rcyContent = binding.rcyContent
        srlRefresh = binding.srlRefresh
        loginCloseView = binding.cvsListNoLoginCloseIv
        loginBgView = binding.cvsListNoLoginToLoginBg
        noLoginLayout = binding.cvsListNoLoginLayout
        return binding.root
    }

    override fun initData() {
        super.initData()
        // If the account is not loaded yet while online, the first load is skipped; a later
        // SERVICE_SYNC_EVENT arriving with an empty list performs it.
        mPresenter.reload()
        if (!AccountCache.isAccountLoaded() && NetworkUtils.isConnected(requireActivity())) {
            return
        }
        loadData(forceNetData = true, toastError = true)
    }

    override fun initListener() {
        super.initListener()
        // The subscription is disposed along with compositeDisposable, and its errors are
        // swallowed by ignoreError.
        QimSdk.friendManager.observeSessionEvent(
            SessionEvent.SessionEventType.SessionTotalUnreadChange
        )
            .subscribe({ event ->
                onSessionTotalUnreadChange(event)
            }, { ignoreError(it) }).addTo(compositeDisposable)
        LiveEventBus.get<Any>("login_state").observe(viewLifecycleOwner) {
            onLoginStateChanged(it)
        }
        Uri.parse("qzd//app/qiyukf/unReadCountListener").navigate { count: Int ->
            onUnreadCountChanged(count)
        }
        // After reconnecting, a reload runs only if data has loaded at least once, so it does not
        // race the initial load.
        registerBroadcastReceiver(
            object : NetWorkStateReceiver.NetWorkStateListener {
                override fun onNetStateChanged(isConnected: Boolean) {
                    updateNetworkFuncState(isConnected)
                    if (isConnected && lastUpdateTime != 0L) {
                        loadData(forceNetData = true, toastError = false)
                    }
                }
            })
        LiveEventBus.get<Any>("SERVICE_SYNC_EVENT").observe(viewLifecycleOwner) {
            onServiceSync(it)
        }
        AppForegroundMonitor.getInstance().addListener(backgroundListener)
        // Observed with the fragment as owner, unlike the view-lifecycle observers registered
        // here.
        requireActivityViewModel(HomeOpViewModel::class.java).opLiveData.observe(this) {
            onUnreadScrollHint(it)
        }
        rcyContent.addOnScrollListener(ScrollListener())
        rcyContent.isFocusableInTouchMode = false
        srlRefresh.setOnRefreshListener { onRefreshLoad() }
        srlRefresh.setOnLoadMoreListener { onLoadMore() }
        // Item actions from the shared view model arrive here; only long clicks are acted on.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData
            .observe(this) { onItemLongClick(it as? ViewItem<*>) }
        StringEventBus.observe2(viewLifecycleOwner, sessionObserver)
        loginBgView.setOnClickListener { onNoLoginLoginClick(it) }
        loginCloseView.setOnClickListener { onNoLoginCloseClick(it) }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // funcAdapter comes first, so the function rows sit above the conversations. The item
        // animator is disabled.
        val list = arrayListOf(funcAdapter, conversationAdapter)
        rcyContent.addItemDecoration(CvsListItemDecoration())
        rcyContent.bindAdapters(list)
        rcyContent.itemAnimator = null
        updateLoginState(LoginProvider.providerHelper.isLoggedIn)
    }

    private fun ignoreError(e: Throwable) {
        // ignore
    }

    /** 会话相关操作 底部弹出菜单 */
    inner class SessionMenuClick(private val sessionId: QSessionIdPart) :
        MenuDialog.ItemClickListener, MenuHandle {
        /**
         * Called by DeleteMenuHandler through the MenuHandle interface, it removes the session
         * captured when the popup was used.
         */
        override fun deleteConversation() {
            mPresenter.removeSession(sessionId)
        }

        override fun onItemClick(position: Int) {
            // The clicked position indexes menuItems, and the item's callback receives this
            // handler.
            val callBack = menuItems[position].menuItemCallBack
            callBack.onItemClick(requireActivity(), this, "", position)
        }
    }

    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
        ) {
            super.onScrollStateChanged(recyclerView, newState)
            // Runs only once per pending target: the flag is cleared before retrying, so the
            // follow-up scroll does not loop.
            if (scrollPending && newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollPending = false
                scrollToPosition(pendingPosition)
            }
        }
    }

    private inner class BackgroundListener : AppForegroundMonitor.ForegroundListener {
        override fun onForeground(activity: Activity?) {
            // On return to the foreground, data reloads only if it is older than two minutes.
            refreshIfExpired()
        }

        override fun onBackground() {
        }
    }

    /** 重试 */
    private inner class RetryListener : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            // The retry button on the state view forces a network reload that shows error toasts.
            loadData(forceNetData = true, toastError = true)
        }
    }

    /** 菜单处理 */
    private class DeleteMenuHandler : GenericMenuItemCallBack<String, MenuHandle> {
        override fun onItemClick(
            context: Context,
            handle: MenuHandle,
            data: String,
            position: Int
        ) {
            // Delegates to the handle, which here is always a SessionMenuClick.
            handle.deleteConversation()
        }
    }
}
