package startup

import android.app.Application
import app.startup.AppInitializer

/**
 * Common setup once consent is given: the signature and header interceptors of HttpManager, the
 * login SDK configuration and Sensors tracking.
 */
class GlobalInitTask(private val application: Application) {

    fun execute() {
        AppInitializer(application).start()
    }
}
