package startup

import android.app.Application

/**
 * The data module: opens the IM databases (app.database.GreenDaoHelper2: the global one and the
 * current account's) and hands the IM module its application (app.im.util.ImInitializer), off the
 * main thread. Both join here when the IM part comes into the build (README: what is not in yet).
 */
class DataModuleInitTask(private val application: Application) {

    fun execute() {
    }
}
