/*
 * Shows short, centred text toasts from any thread and keeps at most one on screen: each call is
 * moved to the main thread, where the previous toast is cancelled before a new one is made from
 * the application context.
 */
package app.share2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    /**
     * Read and written only inside showToastOnMainThread, which runs on the main thread through
     * runOnMainThread.
     */
    private var toast: Toast? = null

    private fun isMainThread(): Boolean {
        return Thread.currentThread() === Looper.getMainLooper().thread
    }

    private fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    @JvmStatic
    fun showToast(context: Context?, info: String?) {
        runOnMainThread(Runnable { showToastOnMainThread(info, context) })
    }

    private fun showToastOnMainThread(info: String?, context: Context?) {
        // Null or empty text returns early and leaves any current toast showing; a null context
        // still cancels the old toast but shows nothing new.
        if (!TextUtils.isEmpty(info)) {
            if (toast != null) {
                toast!!.cancel()
            }
            toast = null
            if (context != null) {
                toast = Toast.makeText(context.applicationContext, info, Toast.LENGTH_SHORT)
                if (toast != null) {
                    toast!!.setGravity(Gravity.CENTER, 0, 0)
                }
                if (toast != null) {
                    toast!!.show()
                }
            }
        }
    }
}
