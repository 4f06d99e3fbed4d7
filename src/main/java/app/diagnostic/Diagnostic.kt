/*
 * A base diagnostic whose enabled state is off unless a subclass overrides isDefaultEnabled.
 */
package app.diagnostic

abstract class Diagnostic : DiagnosticBase() {
    override val isEnabled: Boolean
        get() = isDefaultEnabled()

    open fun isDefaultEnabled(): Boolean = false
}
