package flutter

import android.app.Application
import io.flutter.FlutterInjector

/**
 * First step of the Flutter start: begins loading the engine's native code and assets in the
 * background, so the engine that FlutterInitializer creates later starts without waiting.
 */
object FlutterSetup {

    fun init(application: Application) {
        FlutterInjector.instance().flutterLoader().startInitialization(application)
    }
}
