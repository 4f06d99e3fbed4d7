/*
 * Submits a code id through the repository's createInviteCode call. On success the view is
 * switched to its waiting-for-admin display. A failure that is an ApiException is shown as a toast
 * message. The subscription joins the presenter's disposables.
 */
package app.shortvideo.feedback

import net.ApiException
import app.invite.InviteCompanyQrRepository
import app.page.PageRefreshListener
import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.library.http.toApiException
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import op.BaseMvpView
import op.BasePresenter

class FeedbackPresenter(
    view: PageRefreshListener,
    dataSource: InviteCompanyQrRepository
) :
    BasePresenter<PageRefreshListener, InviteCompanyQrRepository>(view, dataSource),
    BaseMvpView {

    /**
     * 加载反馈
     */
    fun loadFeedback(stateView: StateView, codeId: String) {
        getDataSource().createInviteCode(codeId)
            .bindStateViewObservable(stateView, getView())
            .subscribe({
                getView()?.showWaitingForAdmin()
            }, {
                handleError(it)
            }).addTo(getDisposables())
    }

    private fun handleError(throwable: Throwable?) {
        // A null throwable produces no output.
        throwable?.let {
            if (it is ApiException) {
                // Only an ApiException reaches the user, through its msg text.
                getView()?.toastMsg(it.msg)
            } else it.toApiException()
        }
    }
}
