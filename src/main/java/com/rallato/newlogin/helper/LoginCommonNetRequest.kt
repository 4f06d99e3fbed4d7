/*
 * Calls the backend to refresh the access token and to log out, and turns each call into an
 * Observable<Boolean> whose errors become false instead of reaching the subscriber. A successful
 * refresh copies the response's Set-Cookie values into the user model and hands it to
 * LoginUserStore for saving. Logout moves LoginManager through LOGIN_PRE_OUT and then LOGIN_OUT,
 * then checks the device's guest user and starts a guest login, neither of which changes the
 * emitted result.
 */
package com.rallato.newlogin.helper

import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.greendao.login.LoginUserModel
import com.rallato.newlogin.impl.LoginNetRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import network2.HttpClient
import network2.RequestBuilder
import login.util.withSetCookies

/**
 * 登录通用网络访问
 */
class LoginCommonNetRequest {
    /**
     * Everything lives in the companion, so callers use these as static calls without an instance.
     */
    companion object {

        /**
         * 刷新accessToken
         */
        fun refreshAccessToken(): Observable<Boolean> =
            HttpClient.convert(
                withSetCookies(
                    RequestBuilder.requestResponse(
                        HttpClient.client(),
                        "/qzd-bff-app/qzd/v1/sso/user/refreshAccessToken",
                        LinkedHashMap()
                    )
                ),
                LoginUserModelWrapperBean::class.java
            )
                .map { response ->
                    response.data.setCookies = response.setCookies

                    // Saving also replaces the in-memory user in LoginManager and clears the
                    // "loginout" flag. A failure in the request or the save skips the true and
                    // reaches onErrorReturn as false.
                    LoginUserStore.saveLoginUser(response.data)

                    return@map true
                }
                .onErrorReturn { false }

        /**
         * 登出
         */
        fun logout(): Observable<Boolean> {
            // This state is posted on the login_state bus before the request starts. If the
            // request fails, the map steps never run and the state stays LOGIN_PRE_OUT.
            LoginManager.setLoginState(LoginState.LOGIN_PRE_OUT)

            // One repository instance is shared by the guest check and the guest login that
            // follow.
            val loginNetRepository = LoginNetRepository()

            return HttpClient.convert(
                RequestBuilder.requestBody(
                    HttpClient.client(),
                    "/qzd-bff-app/qzd/v1/unite/user/logout",
                    LinkedHashMap()
                ),
                StringBean::class.java,
                false
            )
                .map {
                    // LOGIN_OUT is set only after the server call succeeds. Its side effects keep
                    // the user row but clear cookies, web storage and identity, and set the logout
                    // flag.
                    LoginManager.setLoginState(LoginState.LOGIN_OUT)
                    return@map true
                }
                .map { checkVirtualUser(loginNetRepository, it) }
                .map { syncVirtualUserOnLogin(loginNetRepository, it) }
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { false }
        }

        /**
         * 登出并发出结果：the settings hub and the developer options log out through this, and read
         * true as "the server accepted the logout".
         */
        fun observeLoginState(): Observable<Boolean> = logout()

        /************************ 私有方法 *************************/

        /**
         * 触发游客数据同步，结果忽略，原样返回传入的结果
         */
        private fun syncVirtualUserOnLogin(loginRepo: LoginNetRepository, result: Boolean): Boolean {
            // This is fire-and-forget: both callbacks are empty, so the outcome is dropped and its
            // errors are swallowed.
            loginRepo.loginByVirtualTokenOnMain().subscribe({}, {})
            return result
        }

        /**
         * 当前设备没有对应的游客信息时，获取游客数据保存在本地
         */
        private fun checkVirtualUser(loginRepo: LoginNetRepository, result: Boolean): Boolean {
            // isVirtualUserOnDevice also drops a cached guest whose device UUID no longer matches.
            // The fetched guest is stored with the current device id.
            if (!LoginManager.isVirtualUserOnDevice()) {
                loginRepo.fetchVirtualUser { virtualUserInfoModel ->
                    LoginUserStore.saveVirtualUser(virtualUserInfoModel)
                }.subscribe({}, {})
            }
            // The incoming result passes through unchanged, so a failed guest fetch never turns a
            // logout into false.
            return result
        }
    }

    /************************ 内嵌实体类 *************************/

    class LoginUserModelWrapperBean(
        val setCookies: List<String>,
        override var data: LoginUserModel
    ) : BeanSerializable<LoginUserModel>()
}
