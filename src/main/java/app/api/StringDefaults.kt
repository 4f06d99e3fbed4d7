/*
 * Returns the given fallback when a nullable string is null or empty.
 */
package app.api

fun String?.stringOrDefault(default: String): String {
  return if (this.isNullOrEmpty()) default else this
}
