/*
 * Implements LoginProvider by reading and updating the login state held by LoginManager.
 * LoginUserStore persists changes to the login user, and LoginCommonNetRequest handles server
 * logout and the login-state stream. Most getters forward one LoginManager call or read one field
 * of the current login user, giving an empty string, null or false when there is no user. The
 * setters for nickname, portrait and phone edit the login user in place and save it only when the
 * value changed. getCookieDomain builds a salted hash string from the access token and
 * LoginManager.getParamSig().
 */
package com.rallato.newlogin.impl

import app.config.LoginProvider
import app.url.UrlConfig
import app.account.AccountCache
import app.util4.StringHelper
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.rallato.greendao.login.LoginUserModel
import com.rallato.newlogin.helper.LoginCommonNetRequest
import com.rallato.newlogin.helper.LoginManager
import com.rallato.newlogin.helper.LoginUserStore
import io.reactivex.Observable

object LoginStateProviderImpl : LoginProvider {
    override fun isLoggedIn(): Boolean = LoginManager.isLoggedIn()

    /**
     * Moves through LOGIN_PRE_OUT and then LOGIN_OUT, in that order, and makes no server request,
     * unlike clearSession.
     */
    override fun logout() {
        LoginManager.setLoginState(LoginState.LOGIN_PRE_OUT)
        LoginManager.setLoginState(LoginState.LOGIN_OUT)
    }

    override fun getLoginUser(): LoginUserModel? = LoginManager.getLoginUser()

    /**
     * A null model leaves the current login user unchanged.
     */
    override fun setLoginUser(model: LoginUserModel?) {
        model?.let {
            LoginManager.setLoginUser(model)
        }
    }


    override fun setUserId(id: String) {
        LoginManager.setDistinctId(id)
    }

    /**
     * Does nothing when no user is logged in or the nickname is equal to the stored one. Otherwise
     * the model returned by getLoginUser is changed in place and then written with saveUserModel.
     */
    override fun setNickName(nickName: String) {
        LoginManager.getLoginUser()?.let {
            if (nickName != it.nickname) {
                it.nickname = nickName
                LoginUserStore.saveUserModel(it)
            }
        }
    }

    /**
     * Empty string when there is no login user or its nickname is null.
     */
    override fun getNickName(): String = LoginManager.getLoginUser()?.nickname ?: ""

    /**
     * Same change-and-save rule as setNickName, applied to headPortrait.
     */
    override fun setHeadPortraitUrl(headPortraitUrl: String) {
        LoginManager.getLoginUser()?.let {
            if (headPortraitUrl != it.headPortrait) {
                it.headPortrait = headPortraitUrl
                LoginUserStore.saveUserModel(it)
            }
        }
    }

    override fun getHeadPortraitUrl(): String = LoginManager.getLoginUser()?.headPortrait ?: ""

    override fun setUserState(state: LoginState) {
        LoginManager.setLoginState(state)
    }

    override fun getUserState(): LoginState = LoginManager.getLoginState()

    /**
     * Same change-and-save rule, applied to the phone field, which getUserCodeValue reads back.
     */
    override fun setPhone(phone: String) {
        LoginManager.getLoginUser()?.let {
            if (phone != it.phone) {
                it.phone = phone
                LoginUserStore.saveUserModel(it)
            }
        }
    }

    override fun getPhone(): String = LoginManager.getParamSig()

    override fun getAccount(): String = LoginManager.getAccount()

    override fun getToken(): String = LoginManager.getAccessToken()

    /**
     * Empty when there is no virtual user or it has no visitorId.
     */
    override fun getRefreshToken(): String =
        LoginManager.getVirtualUser()?.visitorId ?: ""

    override fun getSessionId(): String = LoginManager.getCompanyLogo()

    // "<hash(hash(salt) + token + signature)>.<salt>" with a random 6-character salt
    override fun getCookieDomain(): String {
        // A new 6-character alphanumeric salt is drawn on every call, so two calls normally return
        // different strings. The !! below throws if randomAlphanumeric returns null.
        val domian = StringHelper.randomAlphanumeric(6)
        // Token and signature are read at call time, so the result also changes after the access
        // token or getParamSig() changes, even for the same salt.
        return DownloadKeyUtils.hash(domian!!)
            .let { "${DownloadKeyUtils.hash(it + LoginManager.getAccessToken() + LoginManager.getParamSig())}.$domian" }
    }

    override fun getIdentifier(): String = LoginManager.getIdentifier()

    override fun getLanguage(): String = LoginManager.getAnonymousId2() ?: ""

    override fun getUserRealName(): String = LoginManager.getBindCompanyId()

    override fun getCompanyId(): String = LoginManager.getCompanyId()

    override fun getNickname(): String = LoginManager.getNickname()

    override fun getUserId(): Long? = LoginManager.getTenantId()

    override fun getUserRealName2(): String = LoginManager.getCompanyName()

    override fun getUserRole(): String = LoginManager.getHeadPortrait()

    override fun getSessionIdValue(): String = LoginManager.getUsername()

    override fun getUserCode(): String = LoginManager.getBindCompanyName()

    override fun getUserCodeValue(): String = LoginManager.getLoginUser()?.phone ?: ""

    override fun getCountryCode(): String {
        return LoginManager.getBindCreditCode();
    }

    override fun getTenantId(): String = LoginManager.getLoginUser()?.unifiedCreditCode ?: ""

    override fun getRefreshToken2(): String = LoginManager.getDistinctId2() ?: ""

    /**
     * True only when logged in and the login user's companyId is null or empty. If logged in but
     * getLoginUser returns null, the ?. chain yields null, which isNullOrEmpty treats as empty, so
     * the result is true.
     */
    override fun isNewUser() = LoginManager.isLoggedIn() && LoginManager.getLoginUser()?.companyId.isNullOrEmpty()

    override fun isVipUser(): Boolean = !LoginManager.isLoggedIn()

    /**
     * False when there is no login user, no permission model or a null superAdmin flag.
     */
    override fun isNewUserFlag(): Boolean = LoginManager.getLoginUser()?.userPermissionModel?.superAdmin ?: false

    override fun observeLoginState(): Observable<Boolean> = LoginCommonNetRequest.observeLoginState()

    /**
     * A null cookie for the domain becomes an empty string.
     */
    override fun getRallatoCookie(domain: String): String {
        return LoginManager.getCookieForDomain(domain) ?: ""
    }

    override fun getServiceUrl(type: String, isGetUrl: Boolean): String {
        return UrlConfig.getBaseUrl(type, isGetUrl)
    }

    override fun hasAppPermission(appCode: String) = LoginManager.hasAppPermission(appCode)

    override fun hasFunctionPermission(functionCode: String, isOnlySuperAdmin: Boolean)=LoginManager.hasFunctionPermission(functionCode,isOnlySuperAdmin)

    /** The IM account's identifier, which group owners and members carry (AccountCache). */
    override fun getDeviceId(): String = AccountCache.getIdentifier()

    /**
     * Stores the user in the database as the current login user; a null model is ignored.
     */
    override fun saveLoginUser(loginUserModel: LoginUserModel?) {
        loginUserModel?.let { LoginUserStore.saveLoginUser(it) }
    }

    override fun getTenantName(): String? = LoginManager.getLoginUser()?.tenantName

    override fun getUserName(): String = LoginManager.getUsername()

    override fun getCompanyName(): String = LoginManager.getCompanyName()

    /**
     * Delegates to isNewUser so both methods always agree.
     */
    override fun getIsNewUser(): Boolean = isNewUser()

    /**
     * The stored login user has no e-mail, user type or login type, so these are unknown (null).
     */
    override fun getEmail(): String? = null

    override fun getUserType(): String? = null

    override fun getLoginType(): String? = null

    /**
     * hasAuthentication must equal exactly 1; any other value, a null value or no login user gives
     * false.
     */
    override fun isCompanyCertified(): Boolean = LoginManager.getLoginUser()?.hasAuthentication == 1

    override fun clearSession() {
        // The empty success and error handlers discard the outcome and any error. The returned
        // Disposable is not kept, so this object never cancels the request.
        LoginCommonNetRequest.logout().subscribe({}, {})
    }
}
