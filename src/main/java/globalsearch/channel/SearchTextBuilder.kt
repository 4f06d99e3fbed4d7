/*
 * Turns search-match text into styled CharSequences. buildDynamicMatchText joins match values with
 * "、", colors their <em> parts through buildHighlightedText, and wraps each joined value in a
 * click span whose action depends on the search code. Both functions require API 26 because
 * Matcher.group(String) needs it.
 */
package globalsearch.channel

import android.content.Context
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.annotation.RequiresApi

import app.config.LoginProvider
import app.util4.dialPhone

import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.container.global.home.channel.bean.DynamicMatchSearchValue
import com.rallato.clientapp.container.global.home.channel.holder.BidHolder

import java.util.regex.Pattern

@RequiresApi(Build.VERSION_CODES.O)
fun buildDynamicMatchText(code: String?, dy: List<DynamicMatchSearchValue>): CharSequence {
    val builder = SpannableStringBuilder()
    dy.forEachIndexed { index, matchSearchValue ->
        // Phone matches dial the number; other matches open their app link after the login check.
        val clickAction: ((Context) -> Unit)? = when {
            // The telephone code takes precedence, even when appUrl is empty.
            code == "telephones_all_search_new" -> { context ->
                context.dialPhone(matchSearchValue.value)
            }
            // A null action still gets a click span, but tapping it does nothing because of the
            // safe call below.
            matchSearchValue.appUrl.isNullOrEmpty() -> null
            else -> { context ->
                LoginProvider.requireLoginWithSource(context, "APP综合搜索-综合搜索结果页-xx页签-动态匹配" + matchSearchValue.value) {
                    QZDRouterSchemeParser.match2(context, matchSearchValue.appUrl, null)
                }
            }
        }
        matchSearchValue.value?.let {
            // The start is at the new text, so the preceding "、" stays outside the span. For
            // example, with a length of 5 the span starts at 5.
            val start = builder.length
            // No action is passed here, so only the outer span set below makes the text clickable.
            builder.append(buildHighlightedText(it))
            builder.setSpan(
                BidHolder.ColoredClickSpan(false) { view -> clickAction?.invoke(view.context) },
                start,
                builder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Compares against dy.lastIndex, not against the count of non-null values. For
            // example, with three values the separator follows indexes 0 and 1 only.
            if (index != dy.lastIndex) {
                builder.append("、")
            }
        }
    }
    return builder
}

// Colors the parts wrapped in <em> tags and, when an action is given, makes them clickable.
@RequiresApi(Build.VERSION_CODES.O)
fun buildHighlightedText(content: String, action: ((Context) -> Unit)? = null): CharSequence {
    // Compiled on every call. The lazy .*? stops at the first </em>, so two tagged parts give two
    // matches.
    val pattern: Pattern = Pattern.compile("<em>(?<scope>.*?)</em>")
    val matcher = pattern.matcher(content)
    val result = SpannableStringBuilder()
    var lastIndex = 0
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        // Copies the plain text before each match. For example, "a<em>b</em>c" appends "a", then a
        // colored "b", then "c" after the loop.
        if (lastIndex != start) {
            result.append(content.substring(lastIndex, start))
        }
        val scope = matcher.group("scope")
        scope?.let {
            val spanStart = result.length
            result.append(it)
            result.setSpan(
                ForegroundColorSpan(GlobalSearchBaseBean.markColor),
                spanStart,
                result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The click span covers exactly the colored range, so untagged text is never
            // clickable.
            if (action != null) {
                result.setSpan(
                    BidHolder.ColoredClickSpan {
                        action.invoke(it.context)
                    },
                    spanStart,
                    result.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Jumps past the closing tag, so the tags themselves never reach the result.
        lastIndex = end
    }
    // Appends any text after the last match. With no <em> at all, the whole content is copied
    // unstyled.
    if (lastIndex < content.length) {
        result.append(content.substring(lastIndex, content.length))
    }
    return result
}
