/*
 * Forwards profile, SMS-code, version and password requests to the data source or LoginApi, and
 * reports the results through view callbacks. Each request is bound to the caller's state view and
 * to the view cast as a ToastView before any result is delivered. Rx-based calls subscribe and
 * register their disposable with disposables(). Flow-based calls run their upstream on
 * Dispatchers.IO and are collected in a MainScope owned by this presenter. Error handlers pass
 * only ApiException to onError and drop any other failure, and detach cancels the scope.
 */
package com.rallato.clientapp.me.presenter

import app.config.LoginApi
import app.signature.viewmodel.StateViewImpl

import com.rallato.clientapp.common.common.bindStateViewFlow
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.widget.update.ApkVersion
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import net.ApiException

import op.BasePresenter
import op.ToastView

class MePresenterImpl<V: MeView, M : MeDataSource>(view: V, dataSource: M) : BasePresenter<V, M>(view, dataSource), MePresenter {

    /**
     * MainScope uses the main dispatcher with a SupervisorJob, so one failed collection does not
     * cancel the others; it lives until detach.
     */
    private val scope = MainScope()

    override fun queryMeInfo(stateView: StateViewImpl, identifier: String) {
        dataSource.queryMeInfo(identifier)
            .bindStateViewObservable(stateView,view as ToastView)
            .subscribe({
                view?.showMeInfo(it)
            }, {
                // Errors that are not ApiException are swallowed here, so the view gets neither a
                // result nor onError.
                if (it is ApiException) view?.onError(it)
            })
            .addTo(disposables())
    }

    override fun updateMeInfo(stateView: StateViewImpl, meInfo: MeInfoBean) {
        dataSource.updateMeInfo(meInfo)
            .bindStateViewObservable(stateView,view as ToastView)
            .subscribe({
                view?.disposeUpdateMeInfoSuccess()
            }, {
                if (it is ApiException) view?.onError(it)
            })
            .addTo(disposables())
    }

    override fun sendSmsCode(stateView: StateViewImpl, codeType: Int, newPhone: String) {
        dataSource.querySmsCode(codeType, newPhone)
            .flowOn(Dispatchers.IO)
            .bindStateViewFlow(stateView, view as ToastView)
            .onEach {
                view?.showSmsSent(it)
            }.catch {
                // Because catch comes after onEach, it also intercepts exceptions thrown by the
                // view callback.
                if (it is ApiException) view?.onError(it)
            }.launchIn(scope)
    }

    override fun checkSmsCode(stateView: StateViewImpl, code: String, newPhone: String) {
        dataSource.checkSmsCode(code, newPhone)
            .flowOn(Dispatchers.IO)
            .bindStateViewFlow(stateView, view as ToastView)
            .onEach {
                // On success the verified number is passed to the view.
                view?.disposeUpdateMeInfoSuccess(newPhone)
            }.catch {
                if (it is ApiException) view?.onError(it)
            }.launchIn(scope)
    }

    /**
     * The flow is returned uncollected and without state-view binding, so the caller decides where
     * to collect it.
     */
    override fun queryCooperationPartnersImg(): Flow<String> {
        return dataSource.queryCooperationPartnersImg()
    }

    override fun queryLatestApk(stateView: StateViewImpl, platform: String, compareVersion: Int) {
        dataSource.queryLatestApk(platform, compareVersion)
            .bindStateViewObservable(stateView,view as ToastView)
            .subscribe({
                view?.showLatestVersion(it)
            }, {
                if (it is ApiException) view?.onError(it)
            })
            .addTo(disposables())
    }

    override fun updatePassword(stateView: StateViewImpl, oldPassword: String, newPassword: String) {
        LoginApi.api.changePassword(oldPassword, newPassword)
            .flowOn(Dispatchers.IO)
            .bindStateViewFlow(stateView, view as ToastView)
            .onEach {
                // A password change reports through the same success callback as a profile update.
                view?.disposeUpdateMeInfoSuccess()
            }.catch {
                if (it is ApiException) view?.onError(it)
            }.launchIn(scope)


    }

    override fun resetPassword(stateView: StateViewImpl, account: String, password: String, codeSms: String) {
        LoginApi.api.login(account, password, codeSms)
            .flowOn(Dispatchers.IO)
            .bindStateViewFlow(stateView, view as ToastView)
            .onEach {
                view?.disposeUpdateMeInfoSuccess()
            }.catch {
                if (it is ApiException) view?.onError(it)
            }.launchIn(scope)
    }

    override fun detach() {
        // Base cleanup runs first, and cancelling the scope then stops any flow collections still
        // in progress.
        super.detach()
        scope.cancel()
    }
}
