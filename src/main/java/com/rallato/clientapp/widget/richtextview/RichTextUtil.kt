/*
 * Turns a list of RichTextBean segments into one styled string. Each segment's text becomes its
 * own SpannableString, which gets a foreground colour, an optional relative size and bold or
 * italic spans over its whole length. The segments are then appended in list order, so every span
 * covers only its own segment.
 */
package com.rallato.clientapp.widget.richtextview

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.rallato.clientapp.common.BoldTextSpan
import com.rallato.clientapp.widget.richtextview.data.RichTextBean

fun List<RichTextBean>.joint2Text(): SpannableString {
    return SpannableString(this.jointBuilder())
}

fun List<RichTextBean>.jointBuilder(): SpannableStringBuilder {

    val builder = SpannableStringBuilder()
    this.forEach {
        val item = SpannableString(it.text)
        item.setColor(it.textColor)
        // A multiplier of 1 or less adds no span, so a value such as 0.8 leaves the segment at its
        // original size.
        if (it.textSizeTimes > 1) {
            item.setSizeTimes(it.textSizeTimes)
        }
        // Style codes other than 1, 2 or 3, such as the default 0, add no style span.
        when (it.textStyle) {
            1 -> {
                item.setTextStyle(1)
            }
            2 -> {
                item.setTextStyle(2)
            }
            3 -> {
                item.setTextStyle(3)
            }
        }
        builder.append(item)
    }
    return builder
}

private fun SpannableString.setColor(colorString: String) {
    // Color.parseColor throws IllegalArgumentException when the string is not a colour it can
    // parse.
    this.setSpan(ForegroundColorSpan(Color.parseColor(colorString)), 0, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

private fun SpannableString.setSizeTimes(times: Float){
    this.setSpan(RelativeSizeSpan(times),0, this.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

//1加粗，2斜体，3加粗+斜体
private fun SpannableString.setTextStyle(style: Int){
    // Style 3 passes both checks, so it gets a bold span and an italic span.
    if (style==1 || style==3){
        this.setSpan(BoldTextSpan(),0, this.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    if (style==2 || style==3){
        this.setSpan(StyleSpan(Typeface.ITALIC),0, this.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}
