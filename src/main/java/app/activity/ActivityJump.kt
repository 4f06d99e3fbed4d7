/*
 * Starts the stored activity class with the saved intent, replacing all its flags with single-top
 * only, when a pending jump fires.
 */
package app.activity

import android.content.Context
import android.content.Intent

class ActivityJump(clazz: Class<*>, url: String, intent: Intent) :
    NavigationHelper.PendingJump(url, intent) {
    private val clz = clazz
    override fun jump(context: Context) {
        intent.setClass(context, clz)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }
}
