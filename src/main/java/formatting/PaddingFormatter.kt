/*
 * Declares a Formatter<T> that wraps another formatter together with an Int padding.
 */
package formatting

class PaddingFormatter<T>(private val formatter : Formatter<T>,
                         private val padding: Int) : Formatter<T> {
}
