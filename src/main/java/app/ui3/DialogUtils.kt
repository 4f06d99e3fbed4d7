/*
 * Shows or dismisses a Dialog only when its host can take it. The given context, or else the
 * dialog's own, is unwrapped through ContextWrapper layers until an Activity is reached, and that
 * Activity must be neither finishing nor destroyed.
 */
package app.ui3

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

object DialogUtils {
    fun dismissSafely(dialog: Dialog, context: Context?) {
        val contextE = context ?: dialog.context
        if (contextE is Activity) {
            //Activity被系统回收后，在UI线程调用Dialog的dismiss()会抛出异常。
            if (dialog.isShowing && !contextE.isFinishing && !contextE.isDestroyed) {
                dialog.dismiss()
            }
        } else if (contextE is ContextWrapper) {
            // Recurses on the base context, so nested wrappers are unwrapped one level per call.
            dismissSafely(dialog, contextE.baseContext)
        } else {
            // A base that is neither an Activity nor a wrapper gets the call with no state checks.
            dialog.dismiss()
        }
    }

    fun showSafely(dialog: Dialog, context: Context?) {
        val contextE = context ?: dialog.context
        if (contextE is Activity) {
            // Skips the call when the dialog is already showing, so repeated calls don't show it
            // twice.
            if (!dialog.isShowing && !contextE.isFinishing && !contextE.isDestroyed) {
                dialog.show()
            }
        } else if (contextE is ContextWrapper) {
            showSafely(dialog, contextE.baseContext)
        } else {
            dialog.show()
        }
    }
}
