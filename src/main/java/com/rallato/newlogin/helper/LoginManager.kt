/*
 * Holds the current login and guest users in memory, and falls back to the newest database rows
 * when the cached field is null. Login status depends on two things: a stored user must exist, and
 * the "loginout" preference flag must not be true. This is because logout keeps the user row and
 * only sets that flag. setLoginState is where transitions take effect: cookies, web storage and
 * identity are reset on LOGIN and LOGIN_OUT, and every state is posted on the login_state event
 * bus. Permission checks and profile getters all read the same getLoginUser() result, and gate on
 * isLoggedIn() where they need to.
 */
package com.rallato.newlogin.helper

import android.content.SharedPreferences
import app.config.LoginRedirect
import app.deviceid.DeviceIdHelper
import app.network.CookieSync
import app.util4.PrefsHelper
import app.util4.StringHelper
import app.util4.setUserId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.VirtualIdManager
import com.rallato.greendao.curd.GreenDaoHelper
import com.rallato.greendao.login.LoginUserModel
import com.rallato.greendao.login.VirtualUserInfoModel
import com.rallato.library.BaseApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebStorage
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * 登录数据管理
 */
object LoginManager {

    /** 缓存的登录用户数据 */
    private var loginUser: LoginUserModel? = null

    /** 缓存的游客用户数据 */
    private var virtualUser: VirtualUserInfoModel? = null

    /**
     * This renames the JVM getter generated for the delegated property, so it does not clash with
     * the public getLoginPrefs() method.
     */
    @get:JvmName("loginPrefsValue")
    private val loginPrefs by lazy {
        createLoginPrefs()
    }
    
    /**
     * LOGIN_NULL means the state has not been worked out yet. getLoginState() replaces it on first
     * read.
     */
    private var loginState: LoginState = LoginState.LOGIN_NULL

    /** distinctId */
    private var distinctId: String? = null
    /** anonymousId */
    private var anonymousId: String? = null


    /********************************* 公有方法 ****************************************/

    /**
     * 获取去某个域名下的cookie
     */
    fun getCookieForDomain(domain: String): String? {
        // If the cookie store has nothing for the domain, cookies are synced again from the user's
        // saved Set-Cookie values and read a second time. After logout those values are an empty
        // list, so the result can still be null or empty.
        val cookie = CookieSync.getCookie(domain)
        if (!cookie.isNullOrEmpty()) {
            return cookie
        } else {
            val loginUser = getLoginUser()
            if (loginUser != null) {
                CookieSync.syncCookies(loginUser.getSetCookies(), getParamSig())
            }
            return CookieSync.getCookie(domain)
        }
    }

    fun getTenantId(): Long? {
        // A stored user who is logged out yields null, even though the row still holds a tenantId.
        if (isLoggedIn() == true) {
            val loginModel = getLoginUser()
            if (loginModel != null) {
                return loginModel.tenantId
            }
        }
        return null
    }

    fun getAccessToken(): String {
        if (isLoggedIn() == true) {
            val loginModel = getLoginUser()
            if (loginModel != null) {
                return loginModel.accessToken ?: ""
            }
        }
        return ""
    }

    fun getUsername(): String {
        return getLoginUser()?.username ?: ""
    }

    fun getVirtualUser(): VirtualUserInfoModel? {
        // This reads the cached guest, or otherwise queries the database for a row whose device
        // UUID equals the current device id.
        return virtualUser ?: LoginUserStore.loadVirtualUser()
    }

    /**
     * 是否有某一应用权限
     */
    fun hasAppPermission(appCode: String): Boolean {
        // When logged out, or when the user has no permission model, the answer is false. A
        // superAdmin passes every app code.
        val userPermissionModel = if (isLoggedIn()) LoginManager.getLoginUser()?.getUserPermissionModel() else null
        if (userPermissionModel != null) {
            if (userPermissionModel.superAdmin) {
                return true
            } else {
                return userPermissionModel.applicationJsons?.contains(appCode) ?: false
            }
        } else {
            return false
        }
    }

    /**
     * 是否有某一功能权限
     */
    fun hasFunctionPermission(functionCode: String, isOnlySuperAdmin: Boolean): Boolean {
        val userPermissionModel = if (isLoggedIn()) LoginManager.getLoginUser()?.getUserPermissionModel() else null
        if (userPermissionModel != null) {
            // With isOnlySuperAdmin set, only the superAdmin flag counts, so a listed function
            // code does not help a non-admin.
            if (isOnlySuperAdmin) {
                return userPermissionModel.superAdmin
            }

            if (userPermissionModel.superAdmin) {
                return true
            } else {
                return userPermissionModel.functionJsons?.contains(functionCode) ?: false
            }
        } else {
            return false
        }
    }

    fun isVirtualUserOnDevice(): Boolean {
        // With no guest user the UUID is null, so this differs from any non-null device id and the
        // result is false.
        val userUUId = getVirtualUser()?.getDeviceUUId()
        val deviceId = DeviceIdHelper.instance.getDeviceId(BaseApplication.mContext)
        val isSame = userUUId == deviceId
        if (!isSame) { // 游客缓存与当前设备不一致时清空缓存
            // Clearing the cache makes the next getVirtualUser() go to the database, which filters
            // by the current device id.
            virtualUser = null
        }
        return isSame
    }

    /**
     * 是否登录了
     * @return true用户是登录状态，false用户没有登录
     */
    fun isLoggedIn(): Boolean {
        // Logout keeps the user row (see LOGIN_OUT below), so the "loginout" flag is what
        // separates signed-out from signed-in. A missing flag reads as false, meaning logged in.
        return getLoginUser() != null && getLoginPrefs().getBoolean("loginout", false) == false
    }


    /**
     * 设置登录/退出状态
     */
    fun setLoginState(state: LoginState) {
        // The field is assigned before the side effects run, so code reached from them already
        // sees the new state.
        loginState = state
        when (loginState) {
            LoginState.LOGIN_END -> {
                LoginRedirect.runPendingAction()
            }
            LoginState.LOGIN_CANCEL -> { // 取消登录
                LoginRedirect.reset()
            }
            LoginState.LOGIN -> {
                VirtualIdManager.fetchVirtualId()
                WebStorage.getInstance().deleteAllData()
                // Cookies are wiped and then rebuilt only from the stored user's Set-Cookie
                // values, so cookies left from a previous session do not survive.
                clearCookies()
                getLoginUser()?.let {
                    CookieSync.syncCookies(it.getSetCookies(), getParamSig())
                }
            }

            LoginState.LOGIN_OUT -> { // 登出了
                // The newest user row is kept, but with an empty Set-Cookie list and saved without
                // changing its login time. A later getCookieForDomain() therefore has nothing to
                // restore.
                val cacheLoginUser = LoginUserStore.loadLatestLoginUser()
                if (cacheLoginUser != null) {
                    cacheLoginUser.setCookies = ArrayList()
                    LoginUserStore.saveUserModel(cacheLoginUser)
                    loginUser = cacheLoginUser
                }
                WebStorage.getInstance().deleteAllData()
                // From this point isLoggedIn() returns false, even though getLoginUser() still
                // returns the kept row.
                saveLogoutFlag()
                VirtualIdManager.clearVirtualId()
                clearIdentityAsync()
                clearCookies()
            }

            else -> { }
        }
        // Every state is posted, including LOGIN_PRE_OUT and any other state that falls to the
        // else branch.
        LiveEventBus.get("login_state", LoginState::class.java).post(state)
    }

    fun setLoginUser(loginUser: LoginUserModel?) {
        this.loginUser = loginUser
    }

    fun setDistinctId(distinctId: String?) {
        this.distinctId = distinctId
    }

    /********************************* 动态更新数据 ****************************************/

    fun getAccount(): String {
        // The trailing ?: "" keeps the String return non-null whatever emptyIfNull returns.
        return StringHelper.emptyIfNull(getLoginUser()?.account) ?: ""
    }

    fun getBindCompanyId(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.bindCompanyId) ?: ""
    }

    fun getBindCompanyName(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.bindCompanyName) ?: ""
    }

    fun getBindCreditCode(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.bindCreditCode) ?: ""
    }
    fun getCompanyId(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.companyId) ?: ""
    }

    fun getCompanyLogo(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.companyLogo) ?: ""
    }

    fun getCompanyName(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.companyName) ?: ""
    }

    fun getHeadPortrait(): String {
        return getLoginUser()?.headPortrait ?: ""
    }

    fun getIdentifier(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.identifier) ?: ""
    }

    fun getImUserId(): String {
        return StringHelper.emptyIfNull(getLoginUser()?.imUserId) ?: ""
    }

    /********************************************************************************/

    fun getLoginState(): LoginState {
        if (loginState == LoginState.LOGIN_NULL) {
            // The resolved value is stored, so later reads skip isLoggedIn() until setLoginState
            // changes it.
            loginState = if (isLoggedIn()) {
                LoginState.LOGIN
            } else {
                LoginState.LOGIN_OUT
            }
        }
        return loginState
    }

    fun getLoginUser(): LoginUserModel? {
        // A row loaded from the database is not cached here, so each call queries again while the
        // field is null.
        return loginUser ?: LoginUserStore.loadLatestLoginUser()
    }

    fun getLoginPrefs(): SharedPreferences {
        return loginPrefs
    }

    fun getAnonymousId2(): String? {
        // The first value read from the analytics SDK is cached for the life of the process.
        if (null == anonymousId) {
            anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId()
        }
        return anonymousId
    }

    fun getDistinctId2(): String? {
        if (null == distinctId) {
            distinctId = SensorsDataAPI.sharedInstance().getDistinctId()
        }
        return distinctId
    }

    fun getLoginTime(): Long {
        // With no stored user the result is -1.
        return getLoginUser()?.loginTime ?: -1
    }

    fun getNickname(): String {
        return getLoginUser()?.nickname ?: ""
    }

    fun getParamSig(): String {
        // The signature is empty when logged out, so the cookie syncs in LOGIN and
        // getCookieForDomain pass "" once the flag is set.
        if (isLoggedIn() == true) {
            val loginModel = getLoginUser()
            if (loginModel != null) {
                return loginModel.paramSig ?: ""
            }
        }
        return ""
    }

    /********************************* 私有方法 ****************************************/

    private fun createLoginPrefs(): SharedPreferences {
        return PrefsHelper.getPreferences("app_login")
    }

    private fun clearIdentityAsync() {
        // The user id reset and identity switch run on an io thread. Completion and errors are
        // both ignored, so setLoginState returns before they finish.
        Observable
            .create<Boolean> { emitter ->
                setUserId("")
                GreenDaoHelper.changeIdentity()

                emitter.onNext(true)
                emitter.onComplete()
            }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
    }

    private fun saveLogoutFlag() {
        PrefsHelper.putBoolean(getLoginPrefs(), "loginout", true)
    }

    private fun clearCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Passing null gives no completion callback. flush() then writes the emptied store to
        // disk.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }
}
