package app.diagnostic

/**
 * Base of [Diagnostic]: whether the diagnostic is reported at all.
 */
abstract class DiagnosticBase {
    abstract val isEnabled: Boolean
}
