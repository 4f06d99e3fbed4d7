package app.config

import android.content.Context
import android.util.ArrayMap
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.openLogin
import com.rallato.greendao.login.LoginUserModel
import app.antifraud.AntiFraudManager
import app.debug.UrlConfig
import app.route.RouteBuilder
import io.reactivex.Observable

/**
 * 获取登录状态
 */
interface LoginProvider {

    /**
     * 获取标识符
     */
    fun getIdentifier(): String

    /**
     * 设置userID
     */
    fun setUserId(id: String)

    /**
     * 获取token
     */
    fun getToken(): String

    /**
     * 获取账号
     */
    fun getAccount(): String

    /**
     * 获取语言
     */
    fun getLanguage(): String

    /**
     * 获取服务地址
     * isGetUrl 是否获取url
     */
    fun getServiceUrl(type: String, isGetUrl: Boolean): String


    /**
     * 获取国家代码
     */
    fun getCountryCode(): String

    /**
     * 获取设备标识
     */
    fun getDeviceId(): String


    /**
     * 获取登录用户
     */
    fun getLoginUser(): LoginUserModel?

    /**
     * 保存登录信息
     */
    fun saveLoginUser(loginUserModel: LoginUserModel?)

    /**
     * 获取手机号码
     */
    fun getPhone(): String?

    /**
     * 设置手机号码
     */
    fun setPhone(phone: String)

    /**
     * 获取昵称
     */
    fun getNickName(): String?

    /**
     * 设置昵称
     */
    fun setNickName(nickName: String)

    /**
     * 获取头像
     */
    fun getHeadPortraitUrl(): String?

    /**
     * 设置头像
     */
    fun setHeadPortraitUrl(headPortraitUrl: String)

    /**
     * 获取企业ID
     */
    fun getCompanyId(): String


    /**
     * 获取租户ID
     */
    fun getTenantId(): String?

    /**
     * 获取租户名称
     */
    fun getTenantName(): String?

    /**
     * 获取用户角色code
     */
    fun getUserRole(): String?

    /**
     * 获取用户身份Id
     */
    fun getUserCode(): String?

    /**
     * 获取用户名
     */
    fun getUserName(): String?

    /**
     * 获取邮箱
     */
    fun getEmail(): String?

    /**
     * 获取用户类型
     */
    fun getUserType(): String?

    /**
     * 获取登录类型
     */
    fun getLoginType(): String?

    /**
     * 获取Session Id
     */
    fun getSessionId(): String?

    /**
     * 获取User Id
     */
    fun getUserId(): Long?

    /**
     * 获取刷新令牌
     */
    fun getRefreshToken(): String?

    /**
     * 是否有APP权限
     */
    fun hasAppPermission(appCode: String): Boolean

    /**
     * 判断功能权限，true：存在，false：不存在
     */
    fun hasFunctionPermission(functionCode: String, isOnlySuperAdmin: Boolean = false): Boolean

    /**
     * 判断是否已登录
     */
    fun isLoggedIn(): Boolean

    /**
     * 判断是否已认证
     */
    fun isCompanyCertified(): Boolean

    /**
     * 获取企业名称
     */
    fun getCompanyName(): String?

    /**
     * 获取用户真实姓名
     */
    fun getUserRealName(): String

    /**
     * 是否为新用户
     */
    fun getIsNewUser(): Boolean

    /**
     * 是否为VIP用户
     */
    fun isVipUser(): Boolean

    /**
     * 获取用户状态
     */
    fun getUserState(): LoginState

    /**
     * 设置新的用户状态
     */
    fun setUserState(state: LoginState)

    /**
     * 清除会话
     */
    fun clearSession()

    /**
     * 退出登录
     */
    fun logout()

    fun observeLoginState(): Observable<Boolean>

    /**
     * 设置当前登录用户（内存中，不落库）
     */
    fun setLoginUser(model: LoginUserModel?)

    /**
     * 获取登录用户的手机号
     */
    fun getUserCodeValue(): String

    /**
     * 获取当前企业名称
     */
    fun getUserRealName2(): String

    /**
     * 获取用户名
     */
    fun getSessionIdValue(): String

    /**
     * 获取神策 distinctId
     */
    fun getRefreshToken2(): String

    /**
     * 获取带签名的 cookie 域值
     */
    fun getCookieDomain(): String

    /**
     * 获取昵称
     */
    fun getNickname(): String

    /**
     * 已登录但还没有企业
     */
    fun isNewUser(): Boolean

    /**
     * 是否超级管理员
     */
    fun isNewUserFlag(): Boolean

    /**
     * 企业信用代码: the tenant id (what the app sends as "creditCode" elsewhere).
     */
    val creditCode: String?
        get() = getTenantId()

    /**
     * 签名: a fresh request signature of this login, as the signature interceptor makes it.
     */
    val signature: String
        get() = app.network.SignatureInterceptors.generateSignature(this)

    /**
     * 获取指定域名下的cookie
     */
    fun getRallatoCookie(domain: String = "portal.example"): String

    companion object LoginProviderHelper {

        /**
         * Each access goes through the same lazily created instance, not a fresh route lookup.
         */
        val provider: LoginProvider
            get() = resolveProvider()

        /** This helper itself, for callers that reach it as LoginProvider.providerHelper. */
        val providerHelper: LoginProviderHelper
            get() = this

        /** The app's open activities (AppActivityStack); clear() finishes them all. */
        fun activityStack(): ActivityStack = ActivityStack

        object ActivityStack {
            fun clear() = app.util4.AppActivityStack.finishAllExcept("")
        }

        /**
         * 是否已经登录
         */
        val isLoggedIn: Boolean
            get() = resolveProvider().isLoggedIn()

        /** The session, as the video repository asks it whether a user is logged in. */
        val appSessionHolder: LoginProvider
            get() = resolveProvider()

        /**
         * Whether the user chose to hide peer companies (PatentRecommendVo.showPeer). The session
         * keeps no such choice, so peers are never hidden.
         */
        val isPeerHidden: Boolean
            get() = false

        /**
         * Whether the comprehensive tab (type 0) also loads its extras (suggestions, recommendations,
         * search box, ad, eight-plus-two). Nothing in the app turns them off.
         */
        fun isExtendedSearchEnabled(): Boolean = true


        /**
         * Requires Login Lifecycle
         */
        fun requireLogin(
            context: Context,
            reportParameterMap: ArrayMap<String, String>? = null,
            afterLoginAction: (() -> Unit)? = null,
        ) {
            // When already logged in the action runs at once on the caller's thread, and no login
            // page or pending action is created.
            if (resolveProvider().isLoggedIn()) {
                afterLoginAction?.invoke()
            } else {
                // The login page is opened before the action is stored, and the stored action
                // replaces any earlier pending one.
                context.openLogin(reportParameterMap)
                // With no action given, only the login page opens and any existing pending action
                // is left in place.
                if (afterLoginAction != null) {
                    LoginRedirect.setPendingAction(
                        LoginRedirect.ContextualLoginAction(
                            context,
                            afterLoginAction
                        )
                    )
                }
            }
        }

        /**
         * Requires Login Lifecycle
         */
        fun requireLoginWithSource(
            context: Context,
            businessSource: String,
            afterLoginAction: (() -> Unit)? = null,
        ) {
            if (resolveProvider().isLoggedIn()) {
                afterLoginAction?.invoke()
            } else {
                // This is the same flow as requireLogin, but the report map holds only the
                // businessSource entry.
                context.openLogin(ArrayMap<String, String>().apply {
                    put("businessSource", businessSource)
                })
                if (afterLoginAction != null) {
                    LoginRedirect.setPendingAction(
                        LoginRedirect.ContextualLoginAction(
                            context,
                            afterLoginAction
                        )
                    )
                }
            }
        }


        /**
         * Unlike requireLogin, nothing is stored for after login, and the callback only ever
         * receives true; it is not called when logged out.
         */
        fun checkLogin(
            context: Context,
            reportParameterMap: ArrayMap<String, String>? = null,
            ifLoginAction: ((isLogin: Boolean) -> Unit)? = null,
        ) {
            if (provider.isLoggedIn()) {
                ifLoginAction?.invoke(true)
            } else {
                context.openLogin(reportParameterMap)
            }
        }

        /**
         * 判断是否有会员维护权限
         */
        fun hasMemberManagementPermission() = resolveProvider().hasAppPermission("memberManagement")

        /**
         * 判断是否拥有功能权限"2"
         */
        fun hasAdminPermission(): Boolean = checkFunctionPermission("2")

        /** The "all contacts" tab of the external-contact picker is for admins. */
        fun showAllContactTab(): Boolean = hasAdminPermission()

        /**
         * A null argument throws NullPointerException here before the provider is asked.
         */
        private fun checkFunctionPermission(perssion: String?): Boolean =
            resolveProvider().hasFunctionPermission(perssion!!)

        private fun resolveProvider(): LoginProvider = lazyProvider.value

        /**
         * Lazy with the default synchronized mode, so concurrent first calls create the provider
         * once.
         */
        private val lazyProvider: Lazy<LoginProvider> = lazy { createProvider() }

        /**
         * The cast throws ClassCastException if the route result is not a LoginProvider.
         */
        private fun createProvider(): LoginProvider =
            RouteBuilder("qzd://app/login/getLoginProvider")
                .execute()
                .result as LoginProvider
    }

    /**
     * 获取企业ID
     */
    fun getSafeCompanyId(): String {
        // When UrlConfig.isLoggingDisabled is set, this returns an empty string instead of the
        // AntiFraudManager value.
        if (UrlConfig.isLoggingDisabled()) {
            return ""
        }
        return AntiFraudManager.getDeviceId2()
    }

    /**
     * 是否绑定企业
     */
    fun hasCompanyBinding(): Boolean {
        // Logged-out users never count as bound, whatever values remain stored.
        if (!isLoggedIn()) return false

        // A non-empty real name alone is enough to count as bound, even with an empty company ID.
        return getCompanyId().isNotEmpty() ||
                getUserRealName().isNotEmpty()
    }
}
