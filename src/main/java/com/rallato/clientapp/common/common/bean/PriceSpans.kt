/*
 * Builds immutable styled price text for goods: a bold enlarged price, an optional scaled unit
 * and, for some price types, a grey smaller "起" marker, or a fixed "价格面议" label instead.
 * Goods.buildPriceText passes null price and unit fields as empty strings. Each span start is
 * taken as length just before an append, so each span covers exactly the piece just appended.
 */
package com.rallato.clientapp.common.common.bean

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.rallato.clientapp.common.BoldTextSpan

/** 构建商品的价格（含起步价/价格面议） */
fun Goods.buildPriceText(): CharSequence {
    return buildPriceSpans(priceDes.orEmpty(), unit.orEmpty(), priceType)
}

/** 价格 span */
fun buildPriceSpans(price: String, unit: String, priceType: Int): CharSequence {
    // Type 2 ignores price and unit, and types 3 and 4 add the "起" suffix. Any other value,
    // including 0, gets the plain form.
    return when (priceType) {
        2 -> SpannedString(SpannableStringBuilder().apply {
            // This local shadows the file-level priceScale, so the label is scaled by 1.3636, not
            // 1.636.
            val priceScale = 1.3636.toFloat()
            var index = length
            append("价格面议")
            setSpan(BoldTextSpan(), index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(priceScale), index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        3, 4 -> SpannedString(SpannableStringBuilder().apply {
            append("¥")
            //设置价格
            var scaleSpan = RelativeSizeSpan(priceScale)
            var index = length
            //加粗
            append(price)
            setSpan(BoldTextSpan(), index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(scaleSpan, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //设置单位
            if (unit.isNotEmpty()) {
                var unitSpan = RelativeSizeSpan(unitScale)
                index = length
                append(unit)
                setSpan(unitSpan, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // E.g. price "99" with unit "/件" gives "¥99/件起", with spans over 1..3, 3..5 and 5..6.
            // In this form the unit is not bold.
            var scaleSpanStart = RelativeSizeSpan(1.2727.toFloat())
            index = length
            //添加颜色
            var colorSpan = ForegroundColorSpan(Color.parseColor("#B3B3B3"))
            append("起")
            setSpan(colorSpan, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(scaleSpanStart, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        else -> SpannedString(SpannableStringBuilder().apply {
            append("¥")
            //设置价格
            var scaleSpan = RelativeSizeSpan(1.636.toFloat())
            var index = length
            //加粗
            append(price)
            setSpan(BoldTextSpan(), index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(scaleSpan, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            //设置单位
            if (unit.isNotEmpty()) {
                var unitSpan = RelativeSizeSpan(unitScale)
                index = length
                //加粗
                append(unit)
                setSpan(BoldTextSpan(), index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(unitSpan, index, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        })
    }
}

private val priceScale = 1.636.toFloat()
private val unitScale = 1.4545f
