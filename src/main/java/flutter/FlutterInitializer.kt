package flutter

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import okhttp3.OkHttpClient

/**
 * Creates the app's Flutter engine once, runs its default Dart entry point and caches it under
 * [ENGINE_ID], so Flutter pages open on a warm engine.
 */
object FlutterInitializer {

    const val ENGINE_ID = "main_engine"

    /**
     * Gives the Flutter side the app's file client (with the app's headers and progress); it is
     * asked each time a client is needed, not at start.
     */
    @Volatile
    var httpClientProvider: (() -> OkHttpClient)? = null
        private set

    fun initAndCacheFlutter(application: Application, httpClientProvider: () -> OkHttpClient) {
        this.httpClientProvider = httpClientProvider
        val cache = FlutterEngineCache.getInstance()
        // A later call, e.g. after consent is given again, keeps the engine already running.
        if (cache.contains(ENGINE_ID)) {
            return
        }
        val engine = FlutterEngine(application)
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        cache.put(ENGINE_ID, engine)
    }
}
