/*
 * Wraps the Math exact operations, which throw ArithmeticException on overflow instead of wrapping
 * around.
 */
package decimal

internal fun addExactLong(a: Long, b: Long): Long = Math.addExact(a, b)

internal fun multiplyExactInt(a: Int, b: Int): Int = Math.multiplyExact(a, b)

internal fun multiplyExactLong(a: Long, b: Long): Long = Math.multiplyExact(a, b)
