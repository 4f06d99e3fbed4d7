/*
 * Turns project data into display text. Status and grade codes map to labels, and subsidyText
 * picks a wording by subsidy type. The number helpers render amounts held in units of 万, switching
 * to 亿 from 10000 up. formatDecimal and formatDecimalFloat trim to at most two decimals without
 * grouping, using the default-locale NumberFormat. The formatWanOrYi helpers return "0" for null.
 */
package com.rallato.clientapp.common.common.bean

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import com.rallato.clientapp.common.R

import java.math.RoundingMode
import java.text.NumberFormat

/**
 * Any code other than 1 to 3, including null, yields null.
 */
fun applyStatusText(applyStatus: Int?): String? {
    return when {
        applyStatus == 1 -> "申报中"
        applyStatus == 2 -> "待申报"
        applyStatus == 3 -> "已取消"
        else -> null
    }
}

fun projectGradeText(projectGrade: Int?): String? {
    return when (projectGrade) {
        1 -> "国家级"
        2 -> "省级"
        3 -> "市级"
        4 -> "区级"
        else -> null
    }
}

fun subsidyText(data: ProjectSubsidy): String {

    val subsidyType = data.subsidyType
    when {
        //补贴金额
        subsidyType == 1 -> {
            val firstMoney = data.firstMoney
            return "补贴金额${firstMoney?.let { it.formatDecimal() }}万"
        }

        //补贴比例
        subsidyType == 2 -> {
            val subsidyMethod = data.subsidyMethod
            val subsidyRatio = data.subsidyRatio
            if (subsidyMethod != null && subsidyRatio != null) {
                // E.g. method "投资额", ratio 0.15 and max 50.0 give "投资额x15%,最高50万". The ratio is a
                // fraction, multiplied by 100 for display.
                return subsidyMethod + "x${(subsidyRatio * 100).formatDecimal()}%" + ",最高${data.maxSubsidyMoney?.let { it.formatDecimal() }}万"

            } else if (subsidyMethod != null) {
                return subsidyMethod + ",最高${data.maxSubsidyMoney?.let { it.formatDecimal() }}万"
            } else {
                return "最高${data.maxSubsidyMoney?.let { it.formatDecimal() }}"
            }
        }


        //补贴区间
        subsidyType == 3 -> {
            val min = data.minSubsidyMoney
            val max = data.maxSubsidyMoney
            if (min != null && max != null) {
                // E.g. min 10.0 and max 50.0 give "补贴金额10~50万".
                return "补贴金额${min.formatDecimal()}~${max.formatDecimal().replace(",", "")}万"
            } else if (max != null) {
                // With only a max, formatWanOrYi applies, so 20000.0 reads "补贴金额最高2亿". With no max
                // the result is "".
                return "补贴金额最高${max.formatWanOrYi()}"
            }

            return ""
        }

        subsidyType == 4 -> {
            return data.priceDescription + ",最高${(data.maxSubsidyMoney?.let { it.formatDecimal() })}万"

        }

        else -> {
            return "政策支持"
        }
    }
}

/**
 * Title and content are joined by a newline. Only the title range gets the grey colour and the
 * common_24 pixel size, and the content keeps the view's default style.
 */
fun buildTitleSpan(context: Context, title: String, content: String): SpannableString {
    var sp = SpannableString(title + "\n" + content)
    sp.setSpan(
        ForegroundColorSpan(Color.parseColor("#A8B0BC")),
        0,
        title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    sp.setSpan(
        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.common_24)),
        0,
        title.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return sp
}

fun Double.formatDecimal(): String {
    var formater: NumberFormat = NumberFormat.getInstance()
    formater.maximumFractionDigits = 2
    formater.isGroupingUsed = false
    // A new formatter is made per call. E.g. 12345.678 gives "12345.68" and 50.0 gives "50".
    formater.roundingMode = RoundingMode.HALF_DOWN
    return formater.format(this)
}
fun Float.formatDecimalFloat(): String {
    var formater: NumberFormat = NumberFormat.getInstance()
    formater.maximumFractionDigits = 2
    formater.isGroupingUsed = false
    formater.roundingMode = RoundingMode.HALF_DOWN
    return formater.format(this)
}


fun Double?.formatWanOrYi(): String {
    val formatted = this?.let {
        when {
            it >=  10000 -> {
                // E.g. 25000.0 becomes 2.5 and reads "2.5亿", while 800.0 reads "800万".
                val yiValue = it / 10000f
                    yiValue.formatDecimal() + "亿"
                
            }
            else -> {
               it.formatDecimal() + "万"

            }
        }
    }
    return formatted?:"0"
}
// Float 类型扩展函数
fun Float?.formatWanOrYiFloat(): String {
    return this?.let { value ->
        when {
            value >= 10000f -> "${(value / 10000f).formatDecimalFloat()}亿"
            else -> "${value.formatDecimalFloat()}万"
        }
    } ?: "0"
}

// String 类型扩展函数
fun String?.formatWanOrYiString(): String {
    // Text that does not parse as a float gives "0", the same as null.
    return this?.toFloatOrNull()?.let { value ->
        when {
            value >= 10000f -> "${(value / 10000f).formatDecimalFloat()}亿"
            else -> "${value.formatDecimalFloat()}万"
        }
    } ?: "0"
}

// Float 类型扩展函数（数字与单位之间带空格）
fun Float?.formatWanOrYiWithSpace(): String {
    return this?.let { value ->
        when {
            // Same split as formatWanOrYiFloat but with a space before the unit, e.g. "2.5 亿".
            value >= 10000f -> "${(value / 10000f).formatDecimalFloat()} 亿"
            else -> "${value.formatDecimalFloat()} 万"
        }
    } ?: "0"
}
