/*
 * Presenter that asks its ConversationListSource for conversations, ties the loading state to the
 * given StateView and passes only group conversations to the page view. A failure is shown as a
 * toast with the exception text. The subscription is added to compositeDisposable.
 */
package app.router

import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.im.conversation.bean.CvsListBean
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import op.BasePresenter

class ConversationListPresenter(view: ConversationListPageView<ConversationListView>,
                                dataSource: ConversationListSource)
    :BasePresenter<ConversationListPageView<ConversationListView>, ConversationListSource>(view, dataSource),ConversationListView {
    private val items = ArrayList<CvsListBean>()




    /**
     * Each success clears the shared items list before refilling it, so the view only gets the
     * latest group conversations, and the same list instance is handed over on every load.
     */
    override fun loadConversations(forceNetData: Boolean, stateViewHolder: StateView) {
             getDataSource().loadConversationList()
            .bindStateViewObservable(stateViewHolder,getView())
            .subscribe({ list ->
                items.clear()
                for (item in list) {
                    if (item.isGroup)  items.add(item)
                }
                getView()?.showConversations(items)

            }, { e -> getView()?.toastMsg(e.toString())})
             .addTo(compositeDisposable)
    }

}
