/*
 * Holds one process-wide mutable Boolean, false until set, exposed to Java as a static field.
 */
package app.debug

class FlagStore {
    companion object {
        @JvmStatic var flag: Boolean = false
    }
}
