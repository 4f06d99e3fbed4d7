/*
 * Sets up the IM SDK and foreground tracking, in the main process only.
 */
package app.im.util

import android.app.Application
import app.util4.isMainProcess
import app.util5.ImForegroundManager
import api.QimManager

/**
 * IM 模块初始化器
 */
class ImInitializer(private val application: Application) {

    fun initModules() {
        // The application is handed to QimManager before foreground tracking starts.
        if (application.isMainProcess) {
            QimManager.getInstance().setApplication(application)

            // 前后台管理
            ImForegroundManager.init(application)
        }
    }

}
