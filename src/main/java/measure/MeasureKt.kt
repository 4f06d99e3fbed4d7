package measure

/** A measured size, or the given fallback when the spec gave none (size 0, as when unspecified). */
fun Int.resolveSize(fallback: Int): Int = if (this > 0) this else fallback
