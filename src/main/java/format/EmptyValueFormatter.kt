package format

/** A text cell's value: the value itself, or [default] when it is null or blank. */
object EmptyValueFormatter {
    fun format(value: String?, default: String): String = if (value.isNullOrBlank()) default else value
}
