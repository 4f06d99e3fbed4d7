package op

import app.ui4.QzdContext
import app.util4.ToastUtils
import widget.loading.CenterLoadingDialog

/**
 * The shared part of every base page: toasts, the loading dialog and the alive state. The host
 * page hands over its context with [setQZDContext] and drives [onCreate] and [onDestroy].
 */
class CommonFunView : ToastView {

    private var qzdContext: QzdContext? = null
    private var alive = false
    private var loadingDialog: CenterLoadingDialog? = null

    fun setQZDContext(context: QzdContext) {
        qzdContext = context
    }

    /** Set by [attach]: the page's aliveness is then that of the attached context's target. */
    private var attached = false

    /**
     * For pages that do not drive [onCreate] and [onDestroy] (fragments that delegate to this
     * object): toasts go to [context]'s host, and the page is alive while its target is.
     */
    fun attach(context: QzdContext) {
        qzdContext = context
        attached = true
    }

    fun onCreate() {
        alive = true
    }

    fun onDestroy() {
        alive = false
        closeProgressDialog()
    }

    override fun isViewAlive(): Boolean = if (attached) qzdContext?.isAlive() == true else alive

    override fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val activity = qzdContext?.getHostFragmentActivity() ?: return
        ToastUtils.showShortToast(activity, msg)
    }

    fun showProgressDialog() {
        if (!alive) return
        val activity = qzdContext?.getHostFragmentActivity() ?: return
        val dialog = loadingDialog ?: CenterLoadingDialog(activity).also { loadingDialog = it }
        dialog.showIfActive()
    }

    fun closeProgressDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }
}
