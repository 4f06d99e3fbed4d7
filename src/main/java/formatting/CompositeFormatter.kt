/*
 * Declares a Formatter<T> that is built over a list of other formatters of the same type.
 */
package formatting

class CompositeFormatter<T> (private val formatters : List<Formatter<T>>) : Formatter<T>
