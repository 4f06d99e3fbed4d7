/*
 * Runs the model's session search and passes the result through bindStateViewObservable with the
 * given state view and page. It turns each match into a ForwardBean held in a mutable list for the
 * view and toasts the error text on failure. The subscription is kept in compositeDisposable.
 */
package forwardselect

import app.signature.viewmodel.StateView
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.im.forward.bean.ForwardBean
import op.BasePresenter

/**
 * Searches the conversations for the forward-target page; each match becomes a ForwardBean.
 */
class SelectForwardPresenterImpl(view: SelectForwardView, model: SelectForwardModel) :
    BasePresenter<SelectForwardView, SelectForwardModel>(view, model), SelectForwardPresenter {

    override fun queryContacts(searchKey: String, stateViewHolder: StateView) {
        // The model already delivers on the main thread, so the subscriber can update the view
        // directly.
        getDataSource().searchSessions(searchKey)
            .bindStateViewObservable(stateViewHolder, getView())
            .subscribe({ list ->
                getView()?.setForwardContacts(list.map { ForwardBean(it) }.toMutableList())
            }, { e -> getView()?.toastMsg(e.toString()) })
            .addTo(compositeDisposable)
    }
}
