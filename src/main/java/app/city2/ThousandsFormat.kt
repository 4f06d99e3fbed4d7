package app.city2

fun formatWithCommas(value: Long): String {
    val s = value.toString()
    val len = s.length
    if (len <= 3) return s
    val sb = StringBuilder()
    val first = len % 3
    if (first != 0) {
        sb.append(s.substring(0, first))
        if (len > first) sb.append(',')
    }
    var i = first
    while (i < len) {
        sb.append(s.substring(i, i + 3))
        if (i + 3 < len) sb.append(',')
        i += 3
    }
    return sb.toString()
}
