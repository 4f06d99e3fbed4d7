package loading

import android.content.Context
import widget.loading.CenterLoadingDialog

/**
 * The page's loading dialog: [show] puts the centred spinner up (on a live activity only), [hide]
 * and [dismiss] take it down. [cancelable] lets back and outside taps close it; [transparent]
 * leaves the page behind it undimmed.
 */
class LoadingHelper @JvmOverloads constructor(
    context: Context,
    private val cancelable: Boolean = false,
    private val transparent: Boolean = false,
) {
    private val dialog: CenterLoadingDialog by lazy {
        CenterLoadingDialog(context).apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            if (transparent) window?.setDimAmount(0f)
        }
    }

    fun show() {
        dialog.showIfActive()
    }

    fun show2() = show()

    fun hide() = dismiss()

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
