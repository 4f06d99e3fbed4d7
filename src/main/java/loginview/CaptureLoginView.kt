package loginview

import op.ToastView

/**
 * The scan-to-log-in confirmation page as its presenter sees it.
 */
interface CaptureLoginView : ToastView {
    /** The server knows the code was scanned. */
    fun onRefresh()

    /** The login or its report failed. */
    fun onLoginError(e: Throwable)

    /** The web side is logged in. */
    fun onLoginSuccess()

    /** The login was cancelled on the server. */
    fun onClose()
}
