/*
 * Picks a Chinese count-unit suffix from a number's magnitude.
 */
package format

/** 计数单位后缀：不少于一亿返回“亿”，不少于一万返回“万”，否则为空。 */
fun Double.unitSuffix(): String {
    return when {
        this >= 100000000.0 -> "\u4ebf"
        this >= 10000.0 -> "\u4e07"
        else -> ""
    }
}
