package util

/**
 * The text to show for a value from the server; null shows as empty.
 */
fun String?.toDisplayText(): CharSequence = this.orEmpty()
