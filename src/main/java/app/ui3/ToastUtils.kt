/*
 * Shows short toasts from any thread, keeping one shared Toast so each new message cancels the
 * previous one. showToast routes to the main thread, then showToastNow replaces the stored toast.
 */
package app.ui3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

object ToastUtils {
    private var toast: Toast? = null

    private val isMainThread: Boolean
        get() = Thread.currentThread() === Looper.getMainLooper().thread

    /**
     * Runs the task inline on the main thread; from other threads it is posted and runs later.
     */
    private val runOnMainThread: (runnable: Runnable) -> Unit = {
        if (isMainThread) {
            it.run()
        } else {
            //获取于主线程关联的handler
            Handler(Looper.getMainLooper()).post(it)
        }
    }

    @JvmStatic
    fun showToast(context: Context?, info: String?) {
        runOnMainThread(Runnable {
            showToastNow(info, context)
        })
    }

    private fun showToastNow(s: String?, context: Context?) {
        // A null or empty message changes nothing and leaves any current toast up.
        if (!TextUtils.isEmpty(s)) {
            if (toast != null) {
                toast!!.cancel()
                toast = null
            }
            // With a null context the old toast is still cancelled but no new one is shown.
            if (context != null) {
                toast = Toast.makeText(context.applicationContext, s, Toast.LENGTH_SHORT)
                toast?.show()
            }
        }
    }
}
