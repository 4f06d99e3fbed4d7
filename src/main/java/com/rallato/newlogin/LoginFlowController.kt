/*
 * Runs the startup login check and its follow-up network steps. runLoginCheck does this only in
 * the main process. It restores the latest stored user, tags HTTP traffic with that user's id,
 * then starts loginFlow. A logged-in user goes through the auto-login check and may then have the
 * company auth fetched. Any other user goes down the virtual-user path and ends in the
 * VIRTUAL_LOGIN state.
 */
package com.rallato.newlogin

import android.app.Application

import app.config.LoginProvider

import app.util4.LogUtils
import app.util4.isMainProcess

import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.LoginState
import com.rallato.greendao.auth.CompanyNewAuthModel
import com.rallato.newlogin.helper.LoginManager
import com.rallato.newlogin.helper.LoginUserStore
import com.rallato.newlogin.impl.LoginNetRepository

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.jalvovia.HttpManager

internal class LoginFlowController(private val context: Application) {

    /**
     * This is assigned only in runLoginCheck, and every private method reads it. Calling any of
     * them before that assignment throws an uninitialized lateinit error.
     */
    private lateinit var loginHelperProvider: LoginProvider
    private val loginNetRepository by lazy { LoginNetRepository() }

    /**
     * This sets the LOGIN state before it reads isNewUser, so the state is LOGIN whichever branch
     * follows.
     */
    private fun prepareLoginHelper(): Boolean {
        loginHelperProvider.setUserState(LoginState.LOGIN)
        return loginHelperProvider.isNewUser()
    }

    /**
     * When isNewUser is true the chain ends at once. Otherwise the company auth is fetched and its
     * login user is stored on the provider. A failed fetch becomes an empty CompanyNewAuthModel,
     * so the stream still emits true.
     */
    private fun handleIndividualAccount(): Observable<Boolean> {
        return Observable.fromCallable { prepareLoginHelper() }
            .flatMap { individualAccount ->
                if (individualAccount) {
                    Observable.just(true)
                } else {
                    CommonNetData.fetchCompanyAuthWithSync({ loginUserModel -> loginHelperProvider.setLoginUser(loginUserModel) }, true)
                        .onErrorReturnItem(CompanyNewAuthModel())
                        .map { true }
                }
            }
    }

    /**
     * When no virtual user is on the device, one is fetched and saved first. The VIRTUAL_LOGIN
     * state is set only after an item arrives, so a failed fetch skips it and falls through to
     * loginFlow's error fallback.
     */
    private fun handleSplashTasks(): Observable<Boolean> {
        return Observable.fromCallable { performSplashTask() }
            .flatMap {
                if (it) {
                    Observable.just(true)
                } else {
                    loginNetRepository.fetchVirtualUser { virtualUserInfoModel -> LoginUserStore.saveVirtualUser(virtualUserInfoModel) }
                        .map { true }
                }
            }
            .map { loginHelperProvider.setUserState(LoginState.VIRTUAL_LOGIN); it }
    }

    /**
     * This starts the virtual-token login on the io scheduler without waiting for it, and its
     * errors are only logged. The returned flag comes from the device check alone.
     */
    private fun performSplashTask(): Boolean {
        loginNetRepository.loginByVirtualToken()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // 结果无需处理
            }, { throwable ->
                throwable.printStackTrace()
                LogUtils.log("splashTask", "throwable:%s", throwable.message)
            })
        return LoginManager.isVirtualUserOnDevice()
    }

    private fun handleRemoteLogin(): Observable<Boolean> {
        return loginNetRepository.checkAutoLogin()
            .flatMap { isLogin ->
                if (isLogin) handleIndividualAccount() else Observable.just(true)
            }
    }

    /**
     * Every branch maps its result to true, and errors become true as well, so the emitted value
     * does not report success. All the work is subscribed on the io scheduler.
     */
    private fun loginFlow(isLogin: Boolean): Observable<Boolean> {
        return Observable.just(isLogin)
            .flatMap { isLogin ->
                if (isLogin) {
                    handleRemoteLogin()
                } else {
                    handleSplashTasks()
                }
            }
            .onErrorReturn { true }
            .subscribeOn(Schedulers.io())
    }

    fun runLoginCheck() {
        if (context.isMainProcess()) {
            loginHelperProvider = LoginProvider.provider

            val loginUserModel = LoginUserStore.loadLatestLoginUser()
            loginHelperProvider.setLoginUser(loginUserModel)
            // A logged-in user is tagged by identifier and any other user by refresh token. This
            // happens before loginFlow sends any request.
            if (loginHelperProvider.isLoggedIn()) {
                HttpManager.setUid(loginHelperProvider.getIdentifier())
            } else {
                HttpManager.setUid(loginHelperProvider.getRefreshToken())
            }

            loginFlow(loginHelperProvider.isLoggedIn())
                .onErrorReturn { true }
                .subscribe {
                    // 结果无需处理
                }
        }
    }
}
