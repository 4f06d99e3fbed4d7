/*
 * Provides character digit helpers and trims surplus leading zeros from a signed year at the start
 * of a string. The three wrappers differ only in how many characters they require after the year.
 */
package decimal

internal fun Char.digitValue(): Int = (this - '0').toInt()

internal fun Char.isDigit(): Boolean = this in '0'..'9'

/**
 * 若字符串以 '+' 或 '-' 开头且年份部分过长，去掉符号后多余的前导零，使年份只保留 10 位；
 * 其余情况原样返回。
 * @param minStringLengthAfterYear 年份之后至少应有的字符数
 */
private fun CharSequence.normalizeLeadingZeros(minStringLengthAfterYear: Int): String =
    if (this.length >= minStringLengthAfterYear + 12 && "+-".contains(this[0])) {
        // 年份结束处的 '-'
        val l0 = this.indexOf('-', 1)
        if (l0 < 12) this.toString() else {
            // 最后一个前导零的位置；0 表示没有前导零
            var i = 0
            // The loop stops at index l0 at the latest, since that position holds '-'; the cut
            // then keeps exactly ten characters before l0.
            while (this[i + 1] == '0') i++
            if (l0 - i < 12) this.removeRange(1, l0 - 10).toString() else this.toString()
        }

    } else this.toString()

internal fun normalizeShort(input: String): String = input.normalizeLeadingZeros(6)

internal fun normalizeLong(input: String): String = input.normalizeLeadingZeros(12)

internal fun normalizeMedium(input: String): String = input.normalizeLeadingZeros(3)
