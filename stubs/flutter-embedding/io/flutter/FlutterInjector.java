// Stand-in for the Flutter Android embedding (io.flutter), which is not served on Maven Central and
// needs the Flutter engine's native library, which cannot load on the JVM. Hands out the one
// FlutterLoader, as the real injector does.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader flutterLoader = new FlutterLoader();

    private FlutterInjector() {
    }

    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return flutterLoader;
    }
}
