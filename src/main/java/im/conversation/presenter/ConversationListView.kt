package im.conversation.presenter

import com.rallato.clientapp.im.conversation.ConversationView
import com.rallato.clientapp.im.conversation.bean.CvsListFuncBean
import com.rallato.clientapp.im.conversation.bean.ICvsListData
import op.Adapter
import op.ToastView

/**
 * The page side of a conversation list (CvsListFragment, CvsSpecialListFragment): the presenter
 * fills the list it was given and tells the page what changed.
 */
interface ConversationListView : Adapter<ConversationView>, ToastView {

    /** Whether the page shows rows already (a refresh then keeps them while loading). */
    fun isRefreshing(): Boolean

    /** The IM account went (true) or came back (false). */
    fun onSessionLogout(isLogout: Boolean)

    /** Loading finished; realChange: the data came from the IM, not the cache. */
    fun onRealChange(realChange: Boolean)

    /** A function row (assistants, customer service, AI chat) has new data. */
    fun showFuncBean(funcBean: CvsListFuncBean) {}

    fun notifyItemChanged2(position: Int, payLoad: Any?)

    fun removeItem(position: Int)

    fun refreshList()

    fun onDataLoaded(netData: Boolean, data: List<ICvsListData>)

    fun onLoadFinished(realFinish: Boolean, success: Boolean)

    /** The next page of conversations; noMoreSession: it was the last. */
    fun appendSessions(data: List<ICvsListData>?, noMoreSession: Boolean)
}
