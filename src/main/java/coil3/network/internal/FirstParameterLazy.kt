/*
 * Uses double-checked locking: the volatile read skips the lock once a value is stored, and the
 * check is repeated under the lock.
 */
package coil3.network.internal

// Computes the value once for the first parameter; later calls return the stored result.
internal class FirstParameterLazy<P, T>(
    private var initializer: ((P) -> T)?,
) {
    @Volatile
    private var _value: Any? = UninitializedValue

    fun get(parameter: P): T {
        val v1 = _value
        // A stored null also counts as computed, since only the UninitializedValue sentinel marks
        // the empty state.
        if (v1 !== UninitializedValue) {
            return v1 as T
        }
        return synchronized(this) {
            val v2 = _value
            if (v2 !== UninitializedValue) {
                v2 as T
            } else {
                val f = initializer!!
                // When the initializer throws, nothing is stored and it is kept, so the next call
                // tries again.
                val typedValue = f.invoke(parameter)
                _value = typedValue
                initializer = null
                typedValue
            }
        }
    }
}
