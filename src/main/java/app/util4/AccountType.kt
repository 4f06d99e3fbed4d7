/*
 * Holds a class-wide counter, starting at zero, readable through getCount.
 */
package app.util4

class AccountType {
    companion object {
        private var count: Int = 0

        fun getCount(): Int {
            return count
        }
    }
}
