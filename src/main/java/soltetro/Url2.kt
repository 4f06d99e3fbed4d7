package soltetro

/**
 * Subclasses must supply toString, which returns the full URL text.
 */
abstract class Url2() {
   abstract override fun toString(): String

}
