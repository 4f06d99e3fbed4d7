package app.util4

/**
 * The number conversions that callers reach through the ConvertUtils name: text that is empty or
 * not a number gives 0.
 */
object ConvertUtils {

    @JvmStatic
    fun parseLongOrZero(value: String?): Long = value.parseLongOrZero()

    @JvmStatic
    fun toInt(value: String?): Int = value.parseIntOrZero()
}
