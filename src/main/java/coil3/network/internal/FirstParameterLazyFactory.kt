/*
 * Builds a FirstParameterLazy that keeps the result of its first call.
 */
@file:JvmName("FirstParameterLazyFactory")

package coil3.network.internal

internal fun <P, T> firstParameterLazy(function: (P) -> T): FirstParameterLazy<P, T> {
    return FirstParameterLazy(function)
}
