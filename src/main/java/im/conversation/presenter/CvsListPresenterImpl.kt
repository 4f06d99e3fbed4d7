/*
 * Keeps a shared mutable list of conversation rows in step with the IM. postPullOutCvsListData
 * fills it from the first page, with push channel rows in front. clearList fetches later pages
 * using nextSeq and finished. reload subscribes to session, message and account events, whose
 * handlers add, remove, redraw or resort rows. Each change is made on list first and then reported
 * to the view. detach drops the subscriptions so that a later reload can make them again.
 */
package im.conversation.presenter

import api.QimSdk
import app.net3.ApiException
import app.session.filter.SessionFilter
import app.signature.viewmodel.StateView
import com.rallato.clientapp.im.conversation.ConversationView
import com.rallato.clientapp.im.conversation.bean.CvsListAssistantBean
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.rallato.clientapp.im.conversation.bean.CvsListPushBean
import com.rallato.clientapp.im.conversation.bean.ICvsListData
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent
import com.rallato.clientapp.qim.api.session.QApiSession
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import com.tencent.mars.xlog.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import op.BasePresenter

/**
 * Fills a conversation list (the page's [list]) with the user's push channels and the account's
 * conversations that [filter] accepts, sorted (pinned, then newest message), and keeps it current
 * from the session and message events of the IM.
 */
class CvsListPresenterImpl(
    private val filter: SessionFilter,
    private val list: MutableList<ICvsListData>,
    view: ConversationListView,
    dataSource: SessionDataSource
) : BasePresenter<ConversationListView, SessionDataSource>(view, dataSource), ConversationView {

    /**
     * Holds every subscription. detach clears it, which disposes them but leaves the composite
     * usable for the next reload.
     */
    private val disposables = CompositeDisposable()
    /**
     * Guards reload so that events are subscribed once per attach; detach resets it.
     */
    private var observing = false
    /**
     * Set while a first-page load runs; a second call made in that time is dropped rather than
     * queued.
     */
    private var loading = false
    /**
     * Paging cursor for clearList. The first load sets both it and finished from its page;
     * finished starting true means that clearList called before any load reports no more.
     */
    private var nextSeq = 0L
    private var finished = true
    /**
     * Push channel rows from the latest first load, which toRows places ahead of conversations;
     * empty for the assistant list.
     */
    private var pushChannels: List<CvsListPushBean> = emptyList()

    /** Keeps the event subscriptions (once) that update the list. */
    override fun reload() {
        if (observing) return
        observing = true
        disposables.add(
            QimSdk.friendManager.observeSessionEvent(
                SessionEvent.SessionEventType.NewSession,
                SessionEvent.SessionEventType.DelSession,
                SessionEvent.SessionEventType.ClearSessionMsg,
                SessionEvent.SessionEventType.SessionInfoChange,
                SessionEvent.SessionEventType.TIMSessionChange,
                SessionEvent.SessionEventType.SessionSortChange,
                SessionEvent.SessionEventType.SessionUnreadChange
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSessionEvent(it) }, { Log.e(TAG, "session event error %s", it) })
        )
        disposables.add(
            QimSdk.sessionCache.observeAllMsgChanges(
                CustomMsgEvent.MsgEventType.SESSION_LAST_MSG_CHANGE,
                CustomMsgEvent.MsgEventType.MsgSendStatusChange
            ).subscribe({ onMsgEvent(it) }, { Log.e(TAG, "msg event error %s", it) })
        )
        disposables.add(
            QimSdk.chatManager.observeAccountChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ getView()?.onSessionLogout(it.newAccount == null) }, { })
        )
    }

    /** Hands the assistant row the current company and order assistant conversations. */
    override fun refresh() {
        // Only showable recent sessions count, and each assistant list is then sorted in its own
        // natural order.
        val sessions = QimSdk.sessionApi.recentSessions.filter { it.isShowAbleSession }
        val assistant = CvsListAssistantBean().apply {
            companyList = sessions.filter { it.isCompanyAsstSession }.sorted()
            orderList = sessions.filter { it.isOrderAsstSession }.sorted()
        }
        getView()?.showFuncBean(assistant)
    }

    /**
     * Loads the first page of conversations into the list. Without forceNetData a filled list is
     * only shown again.
     */
    override fun postPullOutCvsListData(
        forceNetData: Boolean,
        tryToUpdateOther: Boolean,
        toastError: Boolean,
        stateViewHolder: StateView,
        isAssistant: Boolean
    ) {
        val view = getView() ?: return
        // A filled list is just shown again, with netData false, unless the caller forces a
        // network load.
        if (!forceNetData && list.isNotEmpty()) {
            view.onDataLoaded(false, list)
            return
        }
        if (loading) return
        loading = true
        // The loading layer shows only when the page isn't already showing rows.
        if (!view.isRefreshing()) {
            stateViewHolder.show2()
        }
        // zipWith waits for both the first page and the push channels. The zipper stores the
        // channels before the subscriber calls toRows, which reads them, so this order is needed.
        disposables.add(
            getDataSource().loadSessions(0).zipWith(getDataSource().loadPushChannels(), BiFunction { page: QApiSession.SessionPage, pushes: List<CvsListPushBean> ->
                pushChannels = if (isAssistant) emptyList() else pushes
                page
            }).subscribe({ page ->
                loading = false
                nextSeq = page.nextSeq
                finished = page.isFinished
                // The list is replaced, not merged, so rows from a former first load don't linger.
                list.clear()
                list.addAll(toRows(page.conversationList))
                stateViewHolder.showContent()
                getView()?.onDataLoaded(true, list)
                if (tryToUpdateOther) refresh()
            }, { e ->
                loading = false
                Log.e(TAG, "load sessions error %s", e)
                val v = getView() ?: return@subscribe
                v.onLoadFinished(true, false)
                // The error page replaces the content only when there is nothing to show. With
                // rows present they stay, and the page only hears that the load failed.
                if (list.isEmpty()) {
                    // The IM's ApiException is carried over with its code and message; any other
                    // error becomes a generic one carrying the error's message.
                    stateViewHolder.showError((e as? ApiException)?.let { net.ApiException(it.code, it.msg ?: "") } ?: net.ApiException(1000, e.message ?: "加载失败"))
                }
                if (toastError) v.toastMsg(e.message ?: "")
            })
        )
    }

    /** Loads the next page and appends it (or tells the page there is none). */
    override fun clearList() {
        val view = getView() ?: return
        // With no next page, the page is told at once that there is no more.
        if (finished) {
            view.appendSessions(null, true)
            return
        }
        disposables.add(
            getDataSource().loadSessions(nextSeq).subscribe({ page ->
                nextSeq = page.nextSeq
                finished = page.isFinished
                // toRows prepends the push channel rows again, and a page may overlap rows already
                // listed, so rows whose sessionId is already in the list are dropped.
                val known = list.map { it.sessionId() }.toSet()
                val rows = toRows(page.conversationList).filter { it.sessionId() !in known }
                // The rows go to the view, and this method doesn't add them to list itself. The
                // page hears "no more" here only when the last page added nothing new; otherwise
                // the next call reports it through finished.
                getView()?.appendSessions(rows.toMutableList(), finished && rows.isEmpty())
            }, { e ->
                Log.e(TAG, "load more sessions error %s", e)
                getView()?.onLoadFinished(true, false)
            })
        )
    }

    override fun removeSession(qSessionIdPart: QSessionIdPart) {
        disposables.add(getDataSource().deleteSession(qSessionIdPart).subscribe({
            // The row goes only after the delete succeeds; a failure is shown as a toast.
            removeRow(qSessionIdPart.sessionId)
        }, { e -> getView()?.toastMsg(e.message ?: "") }))
    }

    override fun setMuteNotify(qSessionIdPart: QSessionIdPart, isMuteNotify: Boolean) {
        disposables.add(getDataSource().setMuteNotify(qSessionIdPart, isMuteNotify).subscribe({
            // Muting changes only how the row draws, so it is redrawn in place.
            updateRow(qSessionIdPart.sessionId)
        }, { e -> getView()?.toastMsg(e.message ?: "") }))
    }

    override fun setTop(qSessionIdPart: QSessionIdPart, isTop: Boolean) {
        disposables.add(getDataSource().setTop(qSessionIdPart, isTop).subscribe({
            // Pinning changes the order, so the whole list is resorted.
            resort()
        }, { e -> getView()?.toastMsg(e.message ?: "") }))
    }

    override fun detach() {
        disposables.clear()
        observing = false
        super.detach()
    }

    /**
     * A row needs a showable session that the page's filter also accepts; every path that adds a
     * row checks this.
     */
    private fun accept(sessionInfo: QSessionInfo): Boolean =
        sessionInfo.isShowAbleSession && filter.accept(sessionInfo)

    /** The push channel rows (the message centre's own list only) first, then the accepted conversations in order. */
    private fun toRows(sessions: List<QSessionInfo>): List<ICvsListData> =
        pushChannels + sessions.filter { accept(it) }.sorted().map { CvsListBean(it) }

    /**
     * Position of the row with that session id, or -1; removeRow and updateRow ignore -1.
     */
    private fun indexOf(sessionId: String): Int = list.indexOfFirst { it.sessionId() == sessionId }

    private fun onSessionEvent(event: SessionEvent) {
        // Events without session info are ignored.
        val sessionInfo = event.sessionInfo ?: return
        when (event.eventType) {
            SessionEvent.SessionEventType.DelSession -> removeRow(sessionInfo.sessionId)
            SessionEvent.SessionEventType.NewSession -> {
                // The index check makes duplicate NewSession events harmless.
                if (indexOf(sessionInfo.sessionId) < 0 && accept(sessionInfo)) {
                    list.add(CvsListBean(sessionInfo))
                    resort()
                }
            }
            SessionEvent.SessionEventType.SessionSortChange,
            SessionEvent.SessionEventType.TIMSessionChange -> {
                // A sort or TIM change may bring in a session that isn't listed yet. It is added
                // if accepted, and the list is resorted either way.
                if (indexOf(sessionInfo.sessionId) < 0) {
                    if (accept(sessionInfo)) list.add(CvsListBean(sessionInfo))
                }
                resort()
            }
            else -> updateRow(sessionInfo.sessionId)
        }
        // Any event on a company or order assistant session also rebuilds the assistant row
        // through refresh.
        if (sessionInfo.isCompanyAsstSession || sessionInfo.isOrderAsstSession) {
            refresh()
        }
    }

    private fun onMsgEvent(event: CustomMsgEvent) {
        val msgInfo = event.data ?: return
        val index = indexOf(msgInfo.sessionId)
        // A message for an unlisted session looks that session up in the recent list and adds it
        // if accepted; the list is resorted either way.
        if (index < 0) {
            QimSdk.sessionApi.getSessionInRecentList(msgInfo.sessionId)?.let {
                if (accept(it)) {
                    list.add(CvsListBean(it))
                }
            }
            resort()
            return
        }
        // A listed row takes the new last message, and resort then moves it to its new place.
        list[index].setLastQMsgInfo(msgInfo)
        resort()
    }

    private fun updateRow(sessionId: String) {
        val index = indexOf(sessionId)
        if (index >= 0) {
            getView()?.notifyItemChanged2(index, null)
        }
    }

    private fun removeRow(sessionId: String) {
        val index = indexOf(sessionId)
        if (index >= 0) {
            // The row leaves list before removeItem, so the view sees a list that already matches
            // the removal at that index.
            list.removeAt(index)
            getView()?.removeItem(index)
        }
    }

    private fun resort() {
        // Only conversation rows are sorted; push channel and other rows keep their order at the
        // top. Example: [push A, chat 2, push B, chat 1] becomes [push A, push B] followed by the
        // two chats in sorted order.
        val sorted = list.filterIsInstance<CvsListBean>().sorted()
        val others = list.filter { it !is CvsListBean }
        list.clear()
        list.addAll(others)
        list.addAll(sorted)
        getView()?.refreshList()
    }

    companion object {
        private const val TAG = "QIM.CvsListPresenter"
    }
}
