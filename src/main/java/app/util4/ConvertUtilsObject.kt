package app.util4

/**
 * The number conversions that callers reach through the ConvertUtils name: text that is empty or
 * not a number gives 0.
 */
object ConvertUtils {

    @JvmStatic
    fun parseIntOrZero(value: String?): Int = value.parseIntOrZero()

    @JvmStatic
    fun parseLongOrZero(value: String?): Long = value.parseLongOrZero()

    @JvmStatic
    fun toInt(value: String?): Int = value.parseIntOrZero()

    /** A list position kept in a view's tag. */
    @JvmStatic
    fun parsePosition(value: String?): Int = value.parseIntOrZero()

    @JvmStatic
    fun parse(value: String?): Int = value.parseIntOrZero()

    /** Epoch milliseconds given as text. */
    @JvmStatic
    fun toMillis(value: String?): Long = value.parseLongOrZero()

    @JvmStatic
    fun toDouble(value: String?): Double = value?.toDoubleOrNull() ?: 0.0

    @JvmStatic
    fun parseNumber(value: String?): Double = toDouble(value)
}
