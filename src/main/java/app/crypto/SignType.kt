/*
 * Maps each signature type to the string code it carries.
 */
package app.crypto

enum class SignType(var type: String) {
    LOGIN_SIG_TYPE("1"),
    LOGINED_SIG_TYPE("2"),
    SSO_SIG_TYPE("3"),
    SSO_NEED_TOKEN("4"),
    IDEL("-1"),
}
