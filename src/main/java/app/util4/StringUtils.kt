/*
 * Kotlin extension helpers for nullable strings and Android text. They cover byte-length checks
 * per charset, regex-driven colouring with clickable spans, URL prefix tests, trimming and
 * placeholder defaults. Most accept a null receiver and map it to an empty result, a placeholder
 * or null rather than throwing. Clickable spans share ClickGuard's single timestamp, so a tap
 * within 800 ms of another accepted one is dropped.
 */
package app.util4

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.annotations.NonNull
import java.nio.charset.Charset
import java.util.regex.Pattern

/**
 * 获取String在指定字符集下的字节长度
 */
fun String?.byteLength(charset: Charset): Int {
    // For example, "a中" in UTF-8 is 1 + 3 = 4 bytes; null counts as 0.
    return this?.toByteArray(charset)?.size ?: 0
}

/**
 * 判断按指定字符集计算的字节长度是否超过指定字节长度
 * @param charset 指定字符集
 * @param limit 指定字节长度，为0时不做限制
 */
fun String?.lengthExceeds(charset: Charset, limit: Int): Boolean {
    // A negative limit makes every string exceed it, even null, whose length counts as 0.
    return if (0 == limit) false
    else this.byteLength(charset) > limit
}

/**
 * 指定关键词或正则表达式匹配到的文字高亮及点击[KeyWorder最好为正则表达式]
 */
fun String?.highlightClickable(
    click: (Int) -> Unit,
    keyStrs: ArrayList<String>,
    color: Int
): SpannableStringBuilder {
    // A null receiver yields an empty builder, and keyStrs is never read.
    if (this == null) return SpannableStringBuilder()

    val ssb = SpannableStringBuilder(this)
    // Each entry is compiled as a regex, so metacharacters must be escaped and a malformed one
    // throws PatternSyntaxException. idx is the pattern's position in keyStrs, so every match of
    // one pattern reports the same index to click.
    keyStrs.forEachIndexed { idx, keyStr ->
        val matcher = Pattern.compile(keyStr).matcher(this)

        // Overlapping matches from different patterns each add their own colour and click spans
        // over the same text.
        while (matcher.find()) {
            ssb.setSpan(
                ForegroundColorSpan(color),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            ssb.setSpan(
                object : ClickableSpan() {
                    @SensorsDataInstrumented
                    override fun onClick(widget: View) {
                        // A tap within 800 ms of the previous accepted one is still tracked but
                        // does not invoke click.
                        if (ClickGuard.isWithinInterval(800))
                        {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                            return
                        }
                        click(idx)
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }

                    @Override
                    override fun updateDrawState(@NonNull ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Overrides the link styling from super with the given colour and removes
                        // the default underline.
                        ds.color = color
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }

                },
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }
    return ssb
}

/**
 * 判断字符串是否是网络链接
 * ```kotlin
 * val a = "https://"
 * a.isHttpUrl()
 * ```
 */
fun String?.isHttpUrl(): Boolean {
    if (this.isNullOrEmpty()) return false
    return startsWith("http://", true) || startsWith("https://", true)
}

fun String?.lastTwoChars(): String {
    return this?.let {
        val trimmed = it.trim()
        // E.g. " abcd " gives "cd" and "ab" stays "ab"; null gives "--", while an empty or blank
        // string returns "" rather than the placeholder.
        if (trimmed.length > 2) trimmed.substring(trimmed.length - 2) else trimmed
    } ?: "--"
}

fun getStringById(context: Context?, resId: Int): String {
    // A null context gives ""; an unknown resId makes getString throw Resources.NotFoundException.
    return context?.resources?.getString(resId) ?: ""
}

/**
 * EditText 获取修剪的String
 */
fun EditText?.getTrimmedText(): String {
    return this?.text?.toString()?.trim() ?: ""
}

fun String?.insertSpaces(vararg indexs: Int): String? {
    this?.let {
        val length = it.length
        val sb = StringBuilder(it)
        // Each earlier insert shifts later positions by one, hence index + i, so indexes refer to
        // the original string and must ascend; e.g. "13812345678".insertSpaces(3, 7) gives "138
        // 1234 5678", and an index at or past the length is skipped.
        for ((i, index) in indexs.withIndex()) {
            if (index < length) sb.insert(index + i, " ")
        }
        return sb.toString()
    }
    return null
}

/** This text, or [default] when it is null (an empty text stays). */
fun String?.defaultIfNull(default: String = ""): String = this ?: default

fun String?.orDefault(default: String = "--"): String {
    // Unlike defaultIfNull, an empty string is also replaced here.
    return if (this.isNullOrEmpty()) default else this
}

fun Int?.toStringOr(default: String): String {
    return this?.toString() ?: default
}

/** The text as shown in a value cell: surrounding blanks dropped. */
fun String.formatText(): String = trim()
