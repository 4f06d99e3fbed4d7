package event

/** Keys of the app's LiveEventBus events. */
object EventKeys {
    /** The key the share page listens on for the IM account (a QAccount) having logged in. */
    @JvmStatic
    fun getLoginEventKey(): String = "im_account_login"
}
