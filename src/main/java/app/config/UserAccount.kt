package app.config

/**
 * The signed-in user as the web container reads it (identifier, company, login state): the
 * current [LoginProvider] under the name its callers use.
 */
class UserAccount private constructor() {

    val identifier: String
        get() = LoginProvider.current().getIdentifier()

    val companyId: String
        get() = LoginProvider.current().getCompanyId()

    val isLoggedIn: Boolean
        get() = LoginProvider.current().isLoggedIn()

    companion object {
        private val INSTANCE = UserAccount()

        @JvmStatic
        fun getInstance(): UserAccount = INSTANCE
    }
}
