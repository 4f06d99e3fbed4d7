package text

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * A form label: [text], bold when [isBold], led by a red "*" when [withStar] marks the field as
 * required.
 */
fun buildStyledText(text: String, withStar: Boolean = false, isBold: Boolean = false): CharSequence {
    val builder = SpannableStringBuilder()
    if (withStar) {
        builder.append("*")
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D4F")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    val start = builder.length
    builder.append(text)
    if (isBold) {
        builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
}
