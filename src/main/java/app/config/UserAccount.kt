package app.config

/**
 * The signed-in user as the web container reads it (identifier, company, login state): the
 * current [LoginProvider] under the name its callers use.
 */
class UserAccount private constructor() {

    val identifier: String
        get() = LoginProvider.provider.getIdentifier()

    val companyId: String
        get() = LoginProvider.provider.getCompanyId()

    val isLoggedIn: Boolean
        get() = LoginProvider.provider.isLoggedIn()

    companion object {
        private val INSTANCE = UserAccount()

        @JvmStatic
        fun getInstance(): UserAccount = INSTANCE
    }
}
