package startup

import android.app.Application
import app.im.util.ImInitializer
import com.rallato.clientapp.im.ImPushHandler

/**
 * The data module: hands the IM module its application (app.im.util.ImInitializer), then starts
 * the IM (com.rallato.clientapp.im.ImPushHandler: SDK init, push handling, and the IM login that
 * follows the app login); the IM databases (app.database.QGreenDaoHelper) open on their first use.
 */
class DataModuleInitTask(private val application: Application) {

    fun execute() {
        ImInitializer(application).initModules()
        ImPushHandler(application).start()
    }
}
