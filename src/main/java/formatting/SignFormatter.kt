/*
 * Declares a Formatter<T> that wraps another formatter with a negativity predicate and a flag for
 * always showing the sign.
 */
package formatting

class SignFormatter<T>(private val formatter : Formatter<T>,
                    private val allSubFormatsNegative : (T) -> Boolean,
                    private val alwaysOutputSign : Boolean) : Formatter<T>
