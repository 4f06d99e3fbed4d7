package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A time from the server as epoch milliseconds: a number is taken as milliseconds, a
 * "yyyy-MM-dd HH:mm:ss" text is read in the device time zone; anything else (or null) gives 0.
 */
val String?.parseMillis: Long
    get() {
        if (isNullOrEmpty()) return 0L
        toLongOrNull()?.let { return it }
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }
