/*
 * A factory that returns a ParsedUrl behind the UrlParts type.
 */
package app.net2

fun createUrl(url: String): UrlParts {
    return ParsedUrl(url)
}
