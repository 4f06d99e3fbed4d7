/*
 * Turns a Double amount into display text, picks a unit label using the same 10000 threshold, and
 * pads short strings with zeros.
 */
package amount

import java.math.BigDecimal
import java.math.RoundingMode

// 处理金额


/**
 * 格式化金额
 */
fun Double.formatAmount(): String {
    return if (this >= 10000.0) {
        // Example: 123456.0 divides to 12.3456 and is cut down to 12.34; 150000.0 gives 15.00,
        // which strips to 15.
        BigDecimal(this).divide(BigDecimal(10000.0), 2, RoundingMode.DOWN)
            .setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    } else {
        BigDecimal(this.toString()).stripTrailingZeros().toPlainString()
    }
}

/**
 * 获取金额单位
 */
fun Double.getUnit(): String {
    return if (this >= 10000.0) {
        "亿"
    } else {
        "万"
    }
}

//不足小数在末尾补零
fun String.padWithZeros(): String {
    if (this.length < 9) {
        return this + "0000"
    }
    return this
}
