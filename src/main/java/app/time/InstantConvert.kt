package app.time

import kotlinx.datetime.Instant as TimeValue
import java.time.Instant

/**
 * TimeValue to java.time.Instant mapper
 *
 * */
fun TimeValue.toInstant(): Instant = Instant.ofEpochSecond(epochSeconds, nanosecondsOfSecond.toLong())

/**
 * java.time.Instant to TimeValue mapper
 *
 * */
fun Instant.toTimeValue(): TimeValue = TimeValue.fromEpochSeconds(epochSecond, nano)
