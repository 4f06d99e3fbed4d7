/*
 * Declares a Formatter<T> that holds one fixed string given at construction.
 */
package formatting

class LiteralFormatter<T>(private val string : String) : Formatter<T>
