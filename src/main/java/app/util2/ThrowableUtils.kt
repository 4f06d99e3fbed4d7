package app.util2

val Throwable.isProcessCanceled: Boolean
    get() {
        // Matches by class name and walks superclasses, so subclasses count too.
        var current: Class<*>? = this::class.java
        while (true) {
            if (current?.canonicalName?.equals("com.intellij.openapi.progress.ProcessCanceledException") == true) {
                return true
            }
            // Stops after Object, whose superclass is null.
            current = current?.superclass ?: break
        }
        return false
    }

// Kotlin has no checked exceptions, so any Throwable is thrown on unchanged
fun rethrowUnchecked(e: Throwable): RuntimeException {
    throw e
}
