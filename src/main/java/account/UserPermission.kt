package account

import app.config.LoginProvider
import com.rallato.greendao.login.LoginUserModel

/**
 * The signed-in user's state as the web bridge reports it to pages: login, company binding and
 * the tokens a page may ask for. Everything is read from the login provider on each call.
 */
class UserPermission {

    private val provider: LoginProvider get() = LoginProvider.provider

    fun isLogin(): Boolean = provider.isLoggedIn()

    fun isNotLogin(): Boolean = !isLogin()

    /** Bound to a company (a company id or a real-name record). */
    fun isBindCompany(): Boolean = provider.hasCompanyBinding()

    /** A company member; only members may share into the app's own chats. */
    fun isCompanyUser(): Boolean = isBindCompany()

    fun canShareToQzd(): Boolean = isCompanyUser()

    fun isVipUser(): Boolean = provider.isVipUser()

    fun getLoginUser(): LoginUserModel? = provider.getLoginUser()

    fun getCompanyName(): String? = provider.getCompanyName()

    fun companyId(): String? = provider.getCompanyId().takeIf { it.isNotEmpty() }

    /**
     * The tip shown when the bound company has been disabled. The login data carries no disabled
     * state, so there is never one.
     */
    fun getDisabledTip(): String = ""

    fun getDisabledCompanyName(): String? = getLoginUser()?.bindCompanyName

    fun getToken(): String = provider.getToken()

    fun getPhone(): String? = provider.getPhone()

    fun getLanguage(): String = provider.getLanguage()

    fun getUserId(): Long? = provider.getUserId()

    fun getRefreshToken2(): String? = provider.getRefreshToken()

    /** The SSO ticket handed to pages that log in through the app: the session token. */
    fun getTicket(): String? = provider.getToken().takeIf { it.isNotEmpty() }

    fun isTicketExpired(): Boolean = !isLogin()

    fun getCookie(domain: String): String = provider.getRallatoCookie(domain)
}
