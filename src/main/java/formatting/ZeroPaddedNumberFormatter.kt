/*
 * Declares a Formatter<T> that reads a nullable Int from each value and takes a minimum digit
 * count.
 */
package formatting

class ZeroPaddedNumberFormatter<T>(private val number : (T) -> Int?, private val zeroPadding : Int) : Formatter<T> {
    /**
     * Construction throws IllegalArgumentException unless zeroPadding is in 0..9.
     */
    init {
        require(zeroPadding >= 0) { "The minimum number of digits ($zeroPadding) is negative" }
        require(zeroPadding <= 9) { "The minimum number of digits ($zeroPadding) exceeds the length of an Int" }
    }
}
