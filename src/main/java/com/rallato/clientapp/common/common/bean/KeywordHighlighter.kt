package com.rallato.clientapp.common.common.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import java.util.regex.Matcher
import java.util.regex.Pattern

object KeywordHighlighter {

/**
 * 关键词高亮
 *
 * @param source   原字符串
 * @param keyStr   需要高亮的关键字
 * @param color    关键字高亮颜色
 * @return         经过高亮处理的文本
 */

fun highlightKeyword(source: String, keyStr: String?, color: Int): CharSequence? {
    // Null or empty keyword returns the source as is, without a span builder.
    if (keyStr==null||keyStr.isEmpty()){
        return source
    }
    val spannableStringBuilder = SpannableStringBuilder(source)
    var pattern: Pattern? = null
    var matcher: Matcher? = null
    // keyStr is quoted and compiled as a case-insensitive literal, so characters
    // like "." or "(" match themselves.
    try {
        pattern =
            Pattern.compile(Pattern.quote(keyStr), Pattern.CASE_INSENSITIVE)
        matcher = pattern.matcher(source)
    } catch (e: Exception) {
    }
    // An invalid pattern leaves matcher null, and the text comes back with no highlight.
    if (matcher != null) {
        // Every match gets its own color span. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge uncolored.
        while (matcher.find()) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    color
                ),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    return spannableStringBuilder
}
}
