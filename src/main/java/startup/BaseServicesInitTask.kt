package startup

import android.app.Application
import app.router4.AppInitializer

/**
 * First step of onCreate, in every process and before privacy consent: the storage helpers
 * (ConfigStore, PrefsHelper, SharePreferencesManager), the density adapter, the activity trackers
 * and the message bus that every later step reads.
 */
class BaseServicesInitTask(private val application: Application) {

    fun execute() {
        AppInitializer(application).init()
    }
}
