/*
 * Extension functions append text to a SpannableStringBuilder and span only the newly appended
 * range. This is done by recording the length before the append and using the length after it as
 * the end.
 */
package com.rallato.clientapp.common

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

fun SpannableStringBuilder.appendClickable(text: CharSequence, color: Int?, callback: (View) -> Unit) {
    val span = object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // Because super is not called, ClickableSpan's default link color and underline are
            // skipped. With a null color, the paint is left as it was.
            color?.let {
                ds.isUnderlineText = false
                ds.color = it
            }
        }

        override fun onClick(widget: View) {
            callback(widget)
        }
    }
    val start = length
    append(text)
    // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span, while text
    // appended later does not.
    setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.appendStyled(
    typeface: Typeface,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val start = length
    builderAction(this)
    // The span covers exactly what builderAction appended. For example, if the length was 5 before
    // and "abc" was appended, the span covers 5 to 8. If nothing was appended, the span is empty.
    setSpan(TypefaceSpan(typeface), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    return this
}
