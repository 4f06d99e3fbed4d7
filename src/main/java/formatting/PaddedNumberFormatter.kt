/*
 * Declares a Formatter<T> that reads a nullable Int from each value and also takes a minimum digit
 * count and an optional width.
 */
package formatting

class PaddedNumberFormatter<T>(private val number : (T) -> Int?,
                            private val zeroPadding : Int,
                            private val outputPlusOnExceededWidth : Int?) : Formatter<T> {
    /**
     * Construction throws IllegalArgumentException unless zeroPadding is in 0..9, so 10 is
     * rejected.
     */
    init {
        require(zeroPadding >= 0) { "The minimum number of digits ($zeroPadding) is negative" }
        require(zeroPadding <= 9) { "The minimum number of digits ($zeroPadding) exceeds the length of an Int" }
    }
}
