/*
 * One shared instance, from getInstance, holds a debug flag that starts false.
 */
package debug

/**
 * Process-wide debug flag.
 */
class DebugSwitch private constructor() {

    var isDebug: Boolean = false

    companion object {
        private val instance = DebugSwitch()

        @JvmStatic
        fun getInstance(): DebugSwitch = instance
    }
}
