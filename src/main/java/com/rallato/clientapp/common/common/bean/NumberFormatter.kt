/*
 * Scales a Double for display by 100000000 or 10000, truncating past two decimals. unitSuffix
 * picks 亿 or 万 from the same thresholds, so the two must change together.
 */
package com.rallato.clientapp.common.common.bean

import java.math.BigDecimal

/**
 * 数字万亿转换
 */
fun Double.formatAmount(): String {
    return if (this >= 100000000) {
        var d1 = BigDecimal(this)
        var d2 = BigDecimal(100000000.0)
        // E.g. 123456789.0 truncates to 1.23, giving "1.23" with suffix 亿, and 15000.0 gives 1.50,
        // stripped to "1.5".
        var result = d1.divide(d2, 2, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN)
        result.stripTrailingZeros().toPlainString()
    } else if (this >= 10000) {
        var q = BigDecimal(this)
        var e = BigDecimal(10000.0)
        var result = q.divide(e, 2, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN)
        result.stripTrailingZeros().toPlainString()
    } else {
        // Built via toString, so 0.1 stays "0.1" rather than its exact binary expansion.
        var q = BigDecimal(this.toString())
        q.stripTrailingZeros().toPlainString()
    }
}

/**
 * 金额的单位(万/亿/空)
 */
fun Double.unitSuffix(): String {
    return if (this >= 100000000) {
        "亿"
    } else if (this >= 10000) {
        "万"
    } else {
        ""
    }
}
