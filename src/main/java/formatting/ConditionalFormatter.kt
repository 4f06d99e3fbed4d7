/*
 * Declares a Formatter<T> that holds pairs of a predicate on T and the formatter matched with it.
 */
package formatting

class ConditionalFormatter<T>(private val formatters: List<Pair<(T) -> Boolean, Formatter<T>>>) : Formatter<T>
