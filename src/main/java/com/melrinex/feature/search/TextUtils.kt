/*
 * Stateless top-level helpers for rounding money strings, substituting format strings and
 * generating random IDs.
 */
package com.melrinex.feature.search

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

// 使用 BigDecimal 进行精确到两位小数的格式化
fun formatMoney(money: String): String {
    return try {
        // HALF_DOWN rounds ties toward zero, so "2.345" gives "2.34" and "2.346" gives "2.35";
        // toPlainString keeps exponent notation out.
        val decimal = BigDecimal(money).setScale(2, RoundingMode.HALF_DOWN )
        decimal.toPlainString()
    } catch (e: NumberFormatException) {
        "Invalid number"
    }
}

fun formatText(format: String, source: Any): String {
    return  String.format(format,source)
}

/**
 * 生成一个随机ID
 * */
fun randomId():String {
    return UUID.randomUUID().toString()
}
