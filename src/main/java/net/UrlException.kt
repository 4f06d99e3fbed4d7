/*
 * Keeps the url string as a field; the superclass receives no message.
 */
package net

class UrlException(val url: String): Exception()
