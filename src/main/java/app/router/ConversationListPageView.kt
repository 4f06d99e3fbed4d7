package app.router

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import mvp.Adapter
import mvp.BaseMvpView
import mvp.ToastView

/**
 * Page contract; receives the finished conversation list or a toast.
 */
interface ConversationListPageView<P : BaseMvpView> : Adapter<P>,ToastView {
    fun showConversations(data: List<CvsListBean>)
}
