package util

import app.util4.orDefault
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/** The text shown for a value from the server: the value, or "--" when it is null or empty. */
fun String?.orDefaultText(): String = orDefault()

/** The value as text; null gives "". */
fun String?.toText(): String = orEmpty()

/** The value as text; null gives "". */
fun String?.toNonNullString(): String = orEmpty()

/** The value, or [default] when it is null or empty. */
fun String?.or(default: String): String = orDefault(default)

/** A "yyyy-MM-dd" date (time of day ignored) as epoch milliseconds; null when it isn't one. */
fun String?.toDateMillis(): Long? {
    if (isNullOrEmpty()) return null
    return try {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(this)?.time
    } catch (e: ParseException) {
        null
    }
}
