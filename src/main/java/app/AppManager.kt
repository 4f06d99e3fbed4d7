package app

import android.content.Intent
import app.util4.AppActivityStack

/**
 * App-wide actions that a screen hands over.
 */
class AppManager private constructor() {

    /**
     * A forced upgrade leaves no way to go on with this version: the app starts again from its
     * launcher with every screen closed, and the start-up version check shows the forced upgrade.
     */
    fun handleForceUpgrade() {
        val top = AppActivityStack.getTopActivity() ?: return
        val launch = top.packageManager.getLaunchIntentForPackage(top.packageName) ?: return
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        top.startActivity(launch)
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }
}
