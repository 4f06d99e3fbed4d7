package app.util4

/**
 * The string helpers that callers reach through the StringUtils name.
 */
object StringUtils {

    /**
     * Returns [value], or [default] when it is null.
     */
    fun nullToDefault(value: String?, default: String): String = value ?: default
}
