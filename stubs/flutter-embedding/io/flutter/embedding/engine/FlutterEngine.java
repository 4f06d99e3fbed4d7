// Stand-in for the Flutter Android embedding (io.flutter), which is not served on Maven Central and
// needs the Flutter engine's native library, which cannot load on the JVM. The engine holds its
// DartExecutor; no Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
    }
}
