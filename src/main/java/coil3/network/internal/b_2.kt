package coil3.network.internal

// Computes the value once for the first parameter; later calls return the stored result.
internal class b_2<P, T>(
    private var a: ((P) -> T)?,
) {
    @Volatile
    private var b: Any? = d_2

    fun a(parameter: P): T {
        val v1 = b
        if (v1 !== d_2) {
            return v1 as T
        }
        return synchronized(this) {
            val v2 = b
            if (v2 !== d_2) {
                v2 as T
            } else {
                val f = a!!
                val typedValue = f.invoke(parameter)
                b = typedValue
                a = null
                typedValue
            }
        }
    }
}
