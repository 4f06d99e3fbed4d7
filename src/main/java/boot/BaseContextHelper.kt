package boot

import android.content.Context

/**
 * Hands the application to the Compose view library (com.melrinex.lib.view) while the base
 * context is attached, before any screen reads the library's context or screen insets.
 */
object BaseContextHelper {

    fun attach(context: Context) {
        com.melrinex.lib.view.init(context)
    }
}
