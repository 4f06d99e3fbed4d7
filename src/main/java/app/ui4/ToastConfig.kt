/*
 * Holds one process-wide toast function in the companion; setShowToastFunc on any instance
 * replaces it for every caller, and getShowToastFunc returns null until then.
 */
package app.ui4

import android.content.Context

class ToastConfig private constructor() {

    companion object {

        private var showToastFunc: ((context: Context, message: String) -> Unit)? = null

        fun createConfig(): ToastConfig = ToastConfig()

        fun getShowToastFunc(): ((context: Context, message: String) -> Unit)? {
            return showToastFunc
        }

    }

    fun setShowToastFunc(showToastX: (context: Context, message: String) -> Unit): ToastConfig {
        showToastFunc = showToastX
        return this
    }


    fun reset() {

    }


}
