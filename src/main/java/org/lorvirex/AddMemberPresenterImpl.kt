/*
 * Runs the member screen's requests through the data source and passes each one through
 * bindStateViewObservable with the given StateView and the view. Successful results go to the
 * matching view method. Most requests are tracked in the inherited mCompositeDisposable. Position
 * requests use a separate, lazily created CompositeDisposable so that a new position load can
 * cancel the previous one; detach clears that set after the base detach. Errors go to
 * ignoreThrowable, except company-option failures, which call showLoadError.
 */
package org.lorvirex

import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.clientapp.org.addMember.bean.DataDictionary
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import network2.ignoreThrowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import op.BasePresenter

class AddMemberPresenterImpl(view: AddMemberView, dataSource: AddMemberDataSource) :
    BasePresenter<AddMemberView, AddMemberDataSource>(view, dataSource), AddMemberPresenter {

    /**
     * Created on first use; detach also touches it, so it may be created just to be cleared.
     */
    private val requestDisposables by lazy { createDisposables() }
    /**
     * The most recent position request, kept so the next loadPositions can remove it.
     */
    private var positionDisposable: Disposable? = null

    override fun loadUserInfo(viewState: StateView?, companyId: String, identifier: String) {
        val disposable =
            mModel.loadUserInfoWithOptions(companyId, identifier).bindStateViewObservable(viewState, mView)
                .subscribe({ handleUserInfo(it) }, { logUserInfoError(it) })
        disposable.addTo(mCompositeDisposable)
    }

    override fun updateNewMember (viewState: StateView?, webUserCompanyInfoParam: WebUserCompanyInfoParams) {
        val disposable =
            mModel.updateNewMember(webUserCompanyInfoParam).bindStateViewObservable(viewState, mView)
                .subscribe({ handleUpdateResult(it) }, { logUpdateError(it) })
        disposable.addTo(mCompositeDisposable)
    }

    override fun addNewMemberList (viewState: StateView?, webUserCompanyInfoParams: MutableList<WebUserCompanyInfoParams>) {
        val disposable =
            mModel.addNewMemberList(webUserCompanyInfoParams).bindStateViewObservable(viewState, mView)
                .subscribe({ handleAddMemberResult(it) }, { logAddMemberError(it) })
        disposable.addTo(mCompositeDisposable)
    }

    override fun loadPositions(viewState: StateView?, isClick: Boolean) {
        // Drop the previous position request before starting a new one
        positionDisposable?.let { requestDisposables.remove(it) }
        val disposable =
            mModel.getPosition().bindStateViewObservable(viewState, mView)
                .subscribe({ handlePositions(isClick, it) }, { logPositionsError(it) })
        positionDisposable = disposable
        disposable?.let { requestDisposables.add(it) }

    }

    override fun detach() {
        super.detach()
        // Disposes any position request still running when the view is detached.
        requestDisposables.clear()
    }

    override fun loadCompanyOption(viewState: StateView?, companyId: String) {
        val disposable =
            mModel.getCompanyOption(companyId).bindStateViewObservable(viewState, mView)
                .subscribe({ handleCompanyOption(it) }, { handleCompanyOptionError(it) })
        disposable.addTo(mCompositeDisposable)
    }

    private fun createDisposables() = CompositeDisposable()

    private fun handleCompanyOption(bean: CompanyOptionModel.CompanyOptionModelWrapperBean) {
        // The view gets the unwrapped CompanyOptionModel, not the wrapper bean.
        mView?.showCompanyOption(bean.data)
    }

    private fun handleCompanyOptionError(it: Throwable) {
        // Only company-option failures are reported to the view, and the error itself is not
        // passed on.
        mView?.showLoadError()
    }

    private fun handleUserInfo(userInfoPair: Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>) {
        mView?.showUserInfo(userInfoPair)
    }

    private fun logUserInfoError(it: Throwable) {
        // Member-loading failures are handed to ignoreThrowable, and the view is not told.
        it.ignoreThrowable()
    }

    private fun handlePositions(isClick: Boolean, it: DataDictionary.WreaperDataDictionary) {
        mView?.showPositions(isClick, it)
    }

    private fun logPositionsError(it: Throwable) {
        it.ignoreThrowable()
    }

    private fun handleUpdateResult(it: String) {
        mView?.showUpdateResult(it)
    }

    private fun logUpdateError(it: Throwable) {
        it.ignoreThrowable()
    }

    private fun handleAddMemberResult(it: StringBean) {
        mView?.showAddMemberResult(it)
    }

    private fun logAddMemberError(it: Throwable) {
        it.ignoreThrowable()
    }

}
