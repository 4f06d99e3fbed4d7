/*
 * Supplies the shared powers-of-ten table and overflow-aware helpers for long progressions:
 * membership, a size clamped to Int and a guarded multiply-add.
 */
package decimal

internal val powersOfTen = intArrayOf(1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000)

internal fun Long.toIntSaturated(): Int =
    if (this > Int.MAX_VALUE) Int.MAX_VALUE else (if (this < Int.MIN_VALUE) Int.MIN_VALUE else toInt())

internal operator fun LongProgression.contains(value: Long): Boolean =
    value in (if (step > 0) first..last else last..first) && (value - first) % step == 0L

internal fun LongProgression.sizeUnsafe(): Int {
    if (isEmpty()) return 0
    return try {
        // A span too wide for Long counts as Int.MAX_VALUE; for example 0..10 step 3 gives 10 / 3
        // + 1 = 4.
        addExactLong(last, -first) / step + 1L
    } catch (e: ArithmeticException) {
        Int.MAX_VALUE.toLong()
    }.toIntSaturated()
}

/**
 * 结果与 addExactLong(multiplyExactLong(d, n), r) 相同，
 * 但在 d 与 r 符号相反时先做调整，避免乘积这一中间值溢出。
 */
internal fun multiplyAddAdjusted(d: Long, n: Long, r: Long): Long {
    return when {
        // For example d = 3, n = 5, r = -2 gives 2 * 5 + 3 = 13, the same as 3 * 5 - 2.
        d > 0L && r < 0L -> addExactLong(multiplyExactLong(d - 1L, n), r + n)
        d < 0L && r > 0L -> addExactLong(multiplyExactLong(d + 1L, n), r - n)
        else -> addExactLong(multiplyExactLong(d, n), r)
    }
}
