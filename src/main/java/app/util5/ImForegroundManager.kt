package app.util5

import android.app.Activity
import android.app.Application
import api.QimSdk
import app.util4.AppForegroundMonitor

/**
 * IM 前后台管理: tells the IM account API when the app comes to the foreground (1) or goes to the
 * background (0), as the app's foreground monitor sees it.
 */
object ImForegroundManager : AppForegroundMonitor.ForegroundListener {

    private var started = false

    @JvmStatic
    fun init(application: Application) {
        if (started) return
        started = true
        AppForegroundMonitor.getInstance().addListener(this)
    }

    override fun onForeground(activity: Activity) {
        QimSdk.groupManager.updateAppState(1)
    }

    override fun onBackground() {
        QimSdk.groupManager.updateAppState(0)
    }
}
