/*
 * Connects GarlaDexView to GarlaDexApi for the invite review screen. Each call subscribes to the
 * data source and ties loading state to the optional StateView through bindStateViewObservable. It
 * stores the subscription in the presenter's disposables so it is released with them. Results go
 * to the view, which may be null by then, hence the safe calls. Only ApiException errors reach the
 * view, chosen by code, and other errors are ignored.
 */
package app.garladex

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.addapply.ApplyForJoinCompanyPresenter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import app.signature.viewmodel.StateView
import net.ApiException
import op.BasePresenter

class GarlaDexPresenter(view: GarlaDexView, dataSource: GarlaDexApi) :
    BasePresenter<GarlaDexView, GarlaDexApi>(view, dataSource), ApplyForJoinCompanyPresenter {
  override fun loadApplyList(
    iStateView: StateView?,
    pagingDataHelper: PagingDataHelper,
    companyId: String,
    reviewerType: String,
    status: String?,
  ) {
    addDisposable(
        getDataSource()
            .fetchInviteUsers(pagingDataHelper, companyId, reviewerType, status)
            .bindStateViewObservable(iStateView, getView())
            .subscribe(
                { data -> getView()?.showInviteUsers(data.data.records) },
                { err ->
                  when (err) {
                    is ApiException -> {
                      // Code 107 is kept silent here, and every other ApiException is toasted.
                      if (err.code != 107) {
                        getView()?.toastMsg(err.msg)
                      }
                    }
                  }
                },
            ),
        getDisposables(),
    )
  }

  override fun reviewInvite(iStateView: StateView?, inviteId: String, status: String, refuseMsg: String?) {
    addDisposable(
        getDataSource()
            .reviewInviteUser(inviteId, status, refuseMsg)
            .bindStateViewObservable(iStateView, getView())
            .subscribe(
                { getView()?.showReviewResult(inviteId, status, refuseMsg) },
                { err ->
                  when (err) {
                    is ApiException -> {
                      // 107 is silent, 20007 and 20220 go to showError rather than a toast, and
                      // any other code is toasted.
                      when (err.code) {
                        107 -> return@subscribe
                        20007,
                        20220 -> getView()?.showError(err.msg)
                        else -> getView()?.toastMsg(err.msg)
                      }
                    }
                  }
                },
            ),
        getDisposables(),
    )
  }
}
