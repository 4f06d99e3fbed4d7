/*
 * Wraps login-related network calls and local session checks as RxJava Observables. checkAutoLogin
 * defers to emitLoginState, which reads stored login data to emit true at once, refresh the access
 * token first, or emit false. The two virtual-token methods share SessionState.flag as an
 * in-progress guard and store the returned token in both SessionState.rsaVirtual and ConfigStore.
 * The two virtual-user methods post common params and hand the parsed model to a caller-supplied
 * save callback.
 */
package com.rallato.newlogin.impl

import com.rallato.clientapp.common.common.api.bean.BeanSerializable
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.login.VirtualUserInfoModel
import com.rallato.library.BaseApplication
import com.rallato.newlogin.helper.LoginCommonNetRequest
import com.rallato.newlogin.helper.LoginManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.regex.Pattern
import app.network.SessionState
import app.network.SignatureInterceptors
import network2.getApiService
import network2.parseJson
import network2.parseJsonAsync
import prefs.ConfigStore
import app.request.buildCommonParams
import app.request.getVirtualKey
import app.util4.setUserAndCompany
import app.util4.setUserId

/**
 * 登录相关数据请求
 */
class LoginNetRepository {
    /**
     * 检查自动登陆情况
     */
    fun checkAutoLogin(): Observable<Boolean> {
        // Observable.create runs emitLoginState anew for each subscriber, so the login check and
        // any refresh happen at subscription time, not when checkAutoLogin is called.
        return Observable.create<Boolean> {
            emitLoginState(it)
        }
    }

    /**
     * 虚拟Token，结果在主线程回调
     */
    fun loginByVirtualTokenOnMain(): Observable<Boolean> {
        // While one request is in flight, a second caller gets false at once instead of sending a
        // duplicate request.
        if (SessionState.flag.get()) {
            return Observable.just(false)
        }
        SessionState.flag.set(true)

        //虚拟Token
        var vKey: String =
            Pattern.compile("\\s*|\t|\r|\n").matcher(getVirtualKey()).replaceAll("")
        // The request body carries the virtual key, with spaces, tabs, carriage returns and
        // newlines removed, and the current time in milliseconds.
        val map = mutableMapOf<String, String>()
        map["platformType"] = "2"
        map["time"] = System.currentTimeMillis().toString()
        map["visitorToken"] = vKey
        return getApiService()
            .postJson(
                "/qzd-bff-app/qzd/v1/sso/user/loginVirtualToken",
                map,
                SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type
            )
            .parseJsonAsync(StringBean::class.java, false)
            .map { baseBean: StringBean ->
                SessionState.rsaVirtual = baseBean.data
                // The token is kept both in memory and in ConfigStore under
                // SessionState.pendingValue, and the guard is released only after both writes.
                ConfigStore.put(SessionState.pendingValue, baseBean.data)
                SessionState.flag.set(false)
                // 如果调用重新获取虚拟token成功,返回true
                return@map true;
            }
            .onErrorReturn { t: Throwable? ->
                // 如果调用重新擦获取虚拟token失败,清除之前保存的虚拟token,返回false
                SessionState.rsaVirtual = ""
                // Any failure, including a parse error, releases the guard and turns into false,
                // so subscribers never receive onError from this chain.
                SessionState.flag.set(false)
                return@onErrorReturn false
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 虚拟Token
     */
    fun loginByVirtualToken(): Observable<Boolean> {
        // Same guard, body and storage as loginByVirtualTokenOnMain, but it is parsed with
        // parseJson and has no observeOn, so results arrive on whatever thread the chain emits on.
        if (SessionState.flag.get()) {
            return Observable.just(false)
        }
        SessionState.flag.set(true)

        //虚拟Token
        var vKey: String =
            Pattern.compile("\\s*|\t|\r|\n").matcher(getVirtualKey()).replaceAll("")
        val map = mutableMapOf<String, String>()
        map["platformType"] = "2"
        map["time"] = System.currentTimeMillis().toString()
        map["visitorToken"] = vKey
        return getApiService()
            .postJson(
                "/qzd-bff-app/qzd/v1/sso/user/loginVirtualToken",
                map,
                SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type
            )
            .parseJson(StringBean::class.java)
            .map { baseBean: StringBean ->
                SessionState.rsaVirtual = baseBean.data
                ConfigStore.put(SessionState.pendingValue, baseBean.data)
                SessionState.flag.set(false)
                // 如果调用重新获取虚拟token成功,返回true
                return@map true;
            }
            .onErrorReturn { t: Throwable? ->
                // 如果调用重新擦获取虚拟token失败,清除之前保存的虚拟token,返回false
                SessionState.rsaVirtual = ""
                // Error handling matches the main-thread variant: the in-memory token is cleared,
                // the guard is released and false is emitted.
                SessionState.flag.set(false)
                return@onErrorReturn false
            }
    }

    /**
     * 请求虚拟用户信息
     */
    fun fetchVirtualUser(saveVirtualInfo: (VirtualUserInfoModel) -> Unit): Observable<VirtualUserInfoModel> {
        // buildCommonParams on the application context supplies the whole request body, and
        // nothing call-specific is added.
        val map = BaseApplication.mContext.buildCommonParams()
        return getApiService()
            .postJson(
                "/qzd-bff-app/qzd/v1/sso/user/loginVirtual",
                map,
                SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type
            )
            .parseJsonAsync(WrapperVirtualUserInfoModel::class.java)
            .map { vInfoModel ->
                saveVirtualInfo.invoke(vInfoModel.data)
                // The callback runs inside map before the model is passed on, so an exception it
                // throws reaches the subscriber as onError.
                return@map vInfoModel.data
            }
    }

    /**
     * 请求虚拟用户信息
     */
    fun loadVirtualUserInfoSingle(saveVirtualInfo: (VirtualUserInfoModel) -> Unit): Observable<VirtualUserInfoModel> {
        // Same request as fetchVirtualUser, differing only in using parseJson instead of
        // parseJsonAsync.
        val map = BaseApplication.mContext.buildCommonParams()
        return getApiService()
            .postJson(
                "/qzd-bff-app/qzd/v1/sso/user/loginVirtual",
                map,
                SignatureInterceptors.SignatureType.LOGIN_SIG_TYPE.type
            )
            .parseJson(WrapperVirtualUserInfoModel::class.java)
            .map { vInfoModel ->
                saveVirtualInfo.invoke(vInfoModel.data)
                return@map vInfoModel.data
            }
    }

    /**
     * 根据本地登录信息判断能否自动登录，token临近过期时先刷新
     */
    private fun emitLoginState(emitter: ObservableEmitter<Boolean>) {
        // Each branch below emits exactly one value and then completes.
        if (LoginManager.isLoggedIn()) {
            val loginTime = LoginManager.getLoginTime()
            val loginUserModel = LoginManager.getLoginUser()
            val appTokenExpm = loginUserModel?.appTokenExpm ?: 15
            // A token counts as close to expiry once appTokenExpm minus 7 days have passed since
            // login. With the default of 15, that is 8 days, so the check is loginTime + 691200000
            // ms.
            if (System.currentTimeMillis() > loginTime + (appTokenExpm - 7) * 86400000L) {
                //刷新token
                LoginCommonNetRequest.refreshAccessToken().subscribe({ isSuccess ->
                    emitter.onNext(isSuccess)
                    emitter.onComplete()
                }, { throwable ->
                    emitter.onNext(false)
                    // A failed refresh is reported as false rather than as an error.
                    emitter.onComplete()
                })

            } else {
                //变更用户信息appSetting和正式用户信息
                LoginManager.getLoginUser()?.run {
                    // A missing companyId is passed as "0", and each GreenDaoHelper call follows
                    // the setter it is paired with.
                    setUserAndCompany((identifier), companyId ?: "0")
                    GreenDaoHelper.changeAccount()
                    setUserId(identifier)
                    GreenDaoHelper.changeIdentity()
                }
                emitter.onNext(true)
                emitter.onComplete()
            }
        } else {
            emitter.onNext(false)
            emitter.onComplete()
        }
    }

    /**
     * Parse target for the virtual-user responses; its data field is what both virtual-user
     * methods pass to the callback and return.
     */
    class WrapperVirtualUserInfoModel(override var data: VirtualUserInfoModel) :
        BeanSerializable<VirtualUserInfoModel>()
}
