/*
 * Pairs a login ApiException with its account and a toast flag.
 */
package app.login

import net.ApiException

data class LoginExceptionEvent(
    val exception: ApiException,
    val account: String,
    val showToast: Boolean
)
