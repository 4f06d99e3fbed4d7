package startup

import android.app.Application
import app.database.GreenDaoHelper2
import app.im.util.ImInitializer

/**
 * The data module: gives the IM module its application, then opens the IM databases (the global
 * one and the current account's), off the main thread.
 */
class DataModuleInitTask(private val application: Application) {

    fun execute() {
        ImInitializer(application).initModules()
        GreenDaoHelper2.getGlobalDaoSession()
        GreenDaoHelper2.getDaoSession()
    }
}
