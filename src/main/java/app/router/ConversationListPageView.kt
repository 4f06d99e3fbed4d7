/*
 * View contract combining adapter and toast support with a callback that receives the
 * conversations to display.
 */
package app.router

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import op.Adapter
import op.BaseMvpView
import op.ToastView

interface ConversationListPageView<P : BaseMvpView> : Adapter<P>,ToastView {
    fun showConversations(data: List<CvsListBean>)
}
