package event

import net.ApiException

/**
 * A failed login-flow request: the error, the account it was for, and whether the page should
 * show the error as a toast.
 */
class ErrorEvent(val error: ApiException, val account: String, val showToast: Boolean) {

    fun errorInfo(): ApiException = error

    fun getException(): ApiException = error
}
