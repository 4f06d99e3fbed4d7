/*
 * A single callback fired when an amount changes, with no arguments passed.
 */
package amount

interface AmountListener {
    fun onAmountChanged();
}
