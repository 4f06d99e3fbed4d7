/*
 * Asks the repository to add members to a group, binds the request to a state view, and reports
 * success or failure to the group view. Errors that are not ApiException are mapped to code -1
 * with a generic message before they reach the view.
 */
package com.rallato.clientapp.im.group.presenter

import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addSubscribe
import app.group.ApiException
import imgroup.ImGroupView
import op.BasePresenter
import app.qim.group.GroupIdRepository
import app.signature.viewmodel.StateView

class GroupMemberPresenter constructor(view: ImGroupView, dataSource: GroupIdRepository) :
    BasePresenter<ImGroupView, GroupIdRepository>(view, dataSource) {

    fun addGroupMembers(stateView: StateView, groupId: String, identifier: List<String>) {
        // The subscription joins mCompositeDisposable, so it is tracked with the presenter's other
        // subscriptions.
        mDataSource.queryGroupIds(groupId, identifier).bindStateViewObservable(stateView, mView)
            .subscribe({
                onSuccessView(it)
            }, {
                onErrorHandle(it)
            }).addSubscribe(mCompositeDisposable)
    }

    private fun onSuccessView(it: String) {
        // The returned string is ignored, and a null view makes this a no-op.
        mView?.onRefreshComplete()
    }

    private fun onErrorHandle(throwable: Throwable) {
        showError(throwable)
    }

    private fun showError(throwable: Throwable) {
        // A throwable that is not an ApiException loses its own message and is reported as code -1
        // with a fixed text.
        val error = (throwable as? ApiException) ?: ApiException(-1, "未知错误")
        mView?.onLoadFailed(error.code, error.msg)
    }
}
