package app.util4

/**
 * The string helpers that callers reach through the StringUtils name.
 */
object StringUtils {

    /**
     * Returns [value], or [default] when it is null.
     */
    fun nullToDefault(value: String?, default: String): String = value ?: default

    /** [first] unless it is null or empty, else [second]. */
    fun firstNotEmpty(first: String?, second: String?): String? = if (first.isNullOrEmpty()) second else first

    /** [text] with the characters from [start] (inclusive) to [end] (exclusive) replaced by '*'. */
    fun maskMiddle(text: String?, start: Int, end: Int): String {
        val value = text ?: return ""
        if (start >= value.length || end <= start) return value
        val stop = minOf(end, value.length)
        return value.substring(0, start) + "*".repeat(stop - start) + value.substring(stop)
    }

    /** [value] unless it is null or empty, else [default]. */
    fun defaultIfEmpty(value: String?, default: String): String = if (value.isNullOrEmpty()) default else value
}
