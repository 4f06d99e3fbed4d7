/*
 * Strips <em>…</em> markers from text and returns the original, a flag for whether any marker
 * matched, the marker-free string and an AnnotatedString in which each emphasised part carries a
 * colour span.
 */
package app.richtext

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.melrinex.lib.view.fromLongCached

object MarkupParser {
    @JvmStatic
    fun parseEmphasis(content: String): TextOmitNode {
        // The lazy (.*?) stops at the nearest </em>, so "<em>a</em>x<em>b</em>" yields two matches
        // rather than one.
        val em = "<em>(.*?)</em>".toRegex()
        val matches = em.findAll(content)
        val isMarked = matches.any()
        var lastStart = 0
        val annotatedString = buildAnnotatedString {
            matches.forEach { matchResult ->
                val matchStart = matchResult.range.first
                if (lastStart < matchStart) {
                    append(content.substring(lastStart, matchStart))
                }
                val matchValue = matchResult.groupValues[1]
                val start = length
                append(matchValue)
                val style = SpanStyle(color = 0xFF3981F4.fromLongCached())
                addStyle(style, start, this.length)
                // e.g. for "a<em>b</em>c", "a" is appended, "b" is styled over 1..2, lastStart
                // becomes 10, and then "c" completes "abc".
                lastStart = matchResult.range.last + 1
            }
            if (lastStart < content.length) {
                append(content.substring(lastStart))
            }
        }
        val cleanText = em.replace(content, "$1")
        return TextOmitNode(content, isMarked, cleanText, annotatedString)
    }
}
