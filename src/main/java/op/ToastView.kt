package op

/**
 * What a page (activity, fragment, dialog) offers for short messages and its own liveness.
 */
interface ToastView {

    /** Shows a short toast on the page's host; an empty message shows nothing. */
    fun showToast(msg: String?)

    /** True while the page is created and not yet destroyed. */
    fun isViewAlive(): Boolean

    /** Same as [showToast]; the name the presenters call. */
    fun toastMsg(msg: String) = showToast(msg)
}
