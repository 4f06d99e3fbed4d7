package pricing

import java.math.BigDecimal
import java.math.RoundingMode

/** A price as the goods cards show it: in 亿 from 1e8, in 万 from 1e4 (the unit is format.unitSuffix), at most two decimals. */
object PriceFormatter {
    fun format(price: Double): String {
        val value = when {
            price >= 100000000.0 -> price / 100000000.0
            price >= 10000.0 -> price / 10000.0
            else -> price
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
