package timeformat

import app.util4.DateUtils

/** Day and minute of a moment, e.g. "2024-05-06 14:30". */
fun formatDateTime(millis: Long): String = DateUtils.formatMillis(millis, "yyyy-MM-dd HH:mm")
