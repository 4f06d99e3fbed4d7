/*
 * Subclasses supply the URL parts, and the constructor string is kept private.
 */
package app.net2

abstract class UrlParts(private val url: String) {
    abstract val scheme: String?
    abstract val authority: String?
    abstract val path2: String
}
