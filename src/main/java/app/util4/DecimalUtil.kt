/*
 * Multiplies two decimal strings exactly with BigDecimal; a non-numeric string makes the
 * BigDecimal constructor throw NumberFormatException.
 */
package app.util4

import java.math.BigDecimal

class DecimalUtil {
    companion object Multiplier {
        fun multiply2(v1: String, v2: String): BigDecimal {
            return BigDecimal(v1).multiply(BigDecimal(v2))
        }

        private val decimalPattern = "#,###,###,###,###,###,##0.00"
    }
}
