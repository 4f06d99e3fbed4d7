// Stand-in for the Flutter Android embedding (io.flutter), which is not served on Maven Central and
// needs the Flutter engine's native library, which cannot load on the JVM. Loading only records
// that it was asked for; there is no native code to load.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }
}
