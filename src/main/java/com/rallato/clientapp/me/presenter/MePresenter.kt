/*
 * Lists the actions the "me" screen can ask for: profile query and update, version check, SMS send
 * and check, and password reset and change. Most take a StateViewImpl and return nothing; only the
 * cooperation-partner image lookup returns a Flow.
 */
package com.rallato.clientapp.me.presenter

import com.rallato.clientapp.me.bean.MeInfoBean
import kotlinx.coroutines.flow.Flow
import op.BaseMvpView
import app.signature.viewmodel.StateViewImpl

interface MePresenter: BaseMvpView {
    /**
     * Results are delivered through the StateViewImpl or the view rather than returned.
     */
    fun queryMeInfo(stateView: StateViewImpl, identifier: String)
    fun updateMeInfo(stateView: StateViewImpl, meInfo: MeInfoBean)
    fun queryLatestApk(stateView: StateViewImpl, platform: String, compareVersion: Int)
    fun sendSmsCode(stateView: StateViewImpl, codeType: Int, newPhone: String)
    fun checkSmsCode(stateView: StateViewImpl, code: String, newPhone: String)
    fun resetPassword(stateView: StateViewImpl, account: String, password: String, codeSms: String)
    fun updatePassword(stateView: StateViewImpl, oldPassword: String, newPassword: String)
    fun queryCooperationPartnersImg(): Flow<String>
}
