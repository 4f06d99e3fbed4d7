/*
 * Enumerates the login-related event kinds, one constant per event.
 */
package app.login.event

enum class LoginEventType {
    LOGIN,

    LOGIN_CANCEL,

    LOGIN_END,

    LOGOUT,

    /**
     * 免登录
     */
    VIRTUAL_LOGIN,
}
