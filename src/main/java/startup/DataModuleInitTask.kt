package startup

import android.app.Application
import app.im.util.ImInitializer

/**
 * The data module: hands the IM module its application (app.im.util.ImInitializer); the IM
 * databases (app.database.GreenDaoHelper2) open on their first use.
 */
class DataModuleInitTask(private val application: Application) {

    fun execute() {
        ImInitializer(application).initModules()
    }
}
