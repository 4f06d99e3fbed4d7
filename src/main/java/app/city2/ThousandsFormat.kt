/*
 * Formats a Long with a comma between each group of three digits, keeping a leading minus sign.
 */
package app.city2

fun formatWithCommas(value: Long): String {
    val s = value.toString()
    val len = s.length
    val sign = if (value < 0) 1 else 0
    if (len - sign <= 3) return s
    val sb = StringBuilder()
    // Length of the first group, sign included. For -1234567, len 8 and sign 1 give first 2, so
    // the result is "-1" then ",234,567".
    val first = sign + (len - sign) % 3
    if (first != 0) {
        sb.append(s.substring(0, first))
        if (first > sign && len > first) sb.append(',')
    }
    var i = first
    while (i < len) {
        sb.append(s.substring(i, i + 3))
        if (i + 3 < len) sb.append(',')
        i += 3
    }
    return sb.toString()
}
