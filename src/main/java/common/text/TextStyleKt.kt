/*
 * Builds label text as spans, with the main color always applied, bold applied optionally and a
 * separately colored asterisk optionally appended. It also sets a GradientDrawable's alpha from an
 * enabled flag.
 */
package common.text

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import com.rallato.clientapp.common.BoldTextSpan

/**
 * 生成样式，是否加粗，是否必填星标 *
 * */
internal fun buildStyledText(text: String, withStar: Boolean, isBold: Boolean): SpannedString {
    val builder = SpannableStringBuilder()
    val mainTextColor = Color.parseColor("#292A2D")
    val mainSpannable = ForegroundColorSpan(mainTextColor)
    // The builder starts empty, so mainStart is 0. Taking it before the branch lets one color span
    // cover the text whether or not it was bolded.
    val mainStart = builder.length

    if (isBold) {
        val span = BoldTextSpan()
        val start = builder.length
        builder.append(text)
        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    } else {
        builder.append(text)
    }

    // INCLUSIVE_EXCLUSIVE keeps text appended at the span's end outside it, so the star added
    // below does not take the main color.
    builder.setSpan(mainSpannable, mainStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    if (withStar) {
        val redTextColor = Color.parseColor("#EF524D")
        val redSpannable = ForegroundColorSpan(redTextColor)
        val redStart = builder.length
        builder.append("*")
        builder.setSpan(redSpannable, redStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    // Wrapping the result in an immutable SpannedString stops callers from adding or removing
    // spans.
    return SpannedString(builder)
}

/**
 * 仅对[GradientDrawable]设置启用/禁用的alpha *
 * */
fun Drawable.applyEnabledAlpha(isEnable: Boolean) {
    (this as? GradientDrawable)?.alpha = if (isEnable) 255 else 128
}
