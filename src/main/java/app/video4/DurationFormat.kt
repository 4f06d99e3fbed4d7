package app.video4

/**
 * Formats a duration in milliseconds as mm:ss; minutes are not capped at 59.
 */
fun Long.formatDuration(): String {
    val seconds = this / 1000
    val minutes = seconds / 60
    // The seconds part is the remainder after whole minutes, e.g. 125000 ms gives 125 s, which is
    // 2 min, so "02:05".
    return String.format("%02d:%02d", minutes, seconds - minutes * 60)
}
