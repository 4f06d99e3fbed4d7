package startup

import android.app.Application
import app.router4.CrashReportInitializer

/**
 * Bugly crash reporting with the device id, and the global RxJava error handler; runs only after
 * privacy consent.
 */
class CrashReportingInitTask(private val application: Application) {

    fun execute() {
        CrashReportInitializer(application).initCrashReport()
    }
}
