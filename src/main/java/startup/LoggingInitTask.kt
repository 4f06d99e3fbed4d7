package startup

import android.app.Application
import app.router4.LogInitializer

/**
 * xlog in the main process (verbose with console output in debug builds, INFO and above to file
 * otherwise) and the debug switch of LogUtils and OkGo's logger.
 */
class LoggingInitTask(private val application: Application) {

    fun execute() {
        LogInitializer(application).initLog()
    }
}
