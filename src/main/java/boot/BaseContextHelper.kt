package boot

import android.content.Context
import android.content.ContextWrapper

/**
 * Hands the application to the Compose view library (com.melrinex.lib.view) while the base
 * context is attached, before any screen reads the library's context or screen insets.
 * The application has no application context yet at that point, so it is handed as its own.
 */
object BaseContextHelper {

    fun attach(context: Context) {
        com.melrinex.lib.view.init(object : ContextWrapper(context) {
            override fun getApplicationContext(): Context = context
        })
    }
}
