/*
 * Holds a decimal as an Int scaled by 10^digits, so the same value can be stored at several
 * scales. compareTo scales both sides up to the larger digit count through the shared powersOfTen
 * table before comparing, and equals relies on it, so 0.120 and 0.12 are equal; hashCode throws
 * instead of hashing.
 */
package decimal

/**
 * 对十进制小数的有限精度的简单表示。
 */
internal class DecimalFraction internal constructor(
    /**
     * 值 * 10^digits
     */
    private val fractionalPart: Int,
    /**
     * 打印时视为小数部分的数字个数
     *
     * 例如：
     *
     * fractionalPart==120, digits==3 此表示 0.120
     * fractionalPart==120, digits==1 此表示12.0。
     */
    private val digits: Int
) : Comparable<DecimalFraction> {

    init {
        require(digits >= 0) { "Digits must be non-negative, but was $digits" }
    }

    override fun compareTo(other: DecimalFraction): Int {
        val d = maxOf(digits, other.digits)
        val scaledA = this.scaledTo(d)
        val scaledB = other.scaledTo(d)
        return scaledA.compareTo(scaledB)
    }

    /**
     * Going to fewer digits divides and truncates: 125 at 3 digits (0.125) scaled to 2 gives 125 /
     * 10 = 12.
     */
    fun scaledTo(newDigits: Int): Int = when {
        newDigits == digits -> fractionalPart
        newDigits > digits -> fractionalPart * powersOfTen[newDigits - digits]
        else -> fractionalPart / powersOfTen[digits - newDigits]
    }

    override fun equals(other: Any?): Boolean = other is DecimalFraction && compareTo(other) == 0

    override fun hashCode() =
        throw UnsupportedOperationException("DecimalFraction is not supposed to be used as a hash key")

    override fun toString(): String {
        val divisor = powersOfTen[digits]
        val integerPart = fractionalPart / divisor
        // Adding divisor keeps inner zeros: with digits 3, 5 % 1000 + 1000 = 1005, and dropping
        // the leading '1' leaves 005, so the output is 0.005.
        val fractionDigits = (fractionalPart % divisor).let { divisor + it }.toString().removePrefix("1")
        return "$integerPart.$fractionDigits"
    }
}
