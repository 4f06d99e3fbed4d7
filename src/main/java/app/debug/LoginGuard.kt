/*
 * Asks Router for the login state and negates it, so a null answer counts as not logged in.
 */
package app.debug

import android.net.Uri
import unnamed.Router

@qp.e
class LoginGuard {
    companion object {
        @qp.e
        fun isNotLoggedIn(): Boolean {
            val result = Router.request(Uri.parse("qzd://app/login/isLogin")) as Boolean? ?: false
            return !result
        }
    }
}
