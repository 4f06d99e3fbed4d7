// Stand-in for the Flutter Android embedding (io.flutter), which is not served on Maven Central and
// needs the Flutter engine's native library, which cannot load on the JVM. Executing an entry point
// only records it; no Dart code runs.
package io.flutter.embedding.engine.dart;

public class DartExecutor {
    private DartEntrypoint executed;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executed = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return executed != null;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
