@file:JvmName("c_2")

package coil3.network.internal

internal fun <P, T> a(function: (P) -> T): b_2<P, T> {
    return b_2(function)
}
