/*
 * Builds Compose AnnotatedStrings in which chosen runs carry a SpanStyle, blue text by default.
 * highlightEm removes <em> tags and styles what they enclosed, while the other functions style
 * literal matches and keep every character. Each one walks the matches left to right, copies the
 * text between them and styles each match by its offset in the built output.
 */
package com.melrinex.lib.view

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

/**
 * 使用 <em> 标签高亮，例如：示例：highlightEm("后面<em>平板电脑</em>是什么")
 * @param content 内容
 * @param style 样式
 */
fun highlightEm(content: String, style: SpanStyle = SpanStyle(color = Color(0xFF3981F4))): AnnotatedString {
    return buildAnnotatedString {
        var lastIndex = 0
        // The lazy .*? closes each pair at the nearest </em>, and since . skips line terminators,
        // a tagged run spanning a newline stays unmatched with its tags left as text.
        val pattern = Regex("<em>(.*?)</em>")
        pattern.findAll(content).forEach { result ->
            val before = content.substring(lastIndex, result.range.first)
            append(before)
            val highlighted = result.groupValues[1]
            // Offsets come from the builder, not from content, because the removed tags make them
            // differ: "后面<em>平板电脑</em>是什么" becomes "后面平板电脑是什么" with the style on 2 until 6.
            val startIndex = length
            append(highlighted)
            addStyle(style, startIndex, startIndex + highlighted.length)
            // Resumes just past </em>, so the tags are never copied.
            lastIndex = result.range.last + 1
        }
        if (lastIndex < content.length) {
            append(content.substring(lastIndex))
        }
    }
}

/**
 * 将内容中的字符高亮，例如：highlightChars("后面<em>平板电脑</em>是什么", "后平电")
 * @param content 内容
 * @param mark 高亮字符
 * @param style 样式
 */
fun highlightChars(content: String, mark: String, style: SpanStyle = SpanStyle(color = Color(0xFF3981F4))): AnnotatedString {
    // Each character becomes its own literal alternative, so every occurrence of any of them is
    // styled on its own.
    return highlightWords(content, mark.toCharArray().map { it.toString() }, style)
}

/**
 * 将内容中的汉字高亮，例如：highlightWord("后面<em>平板电脑</em>是什么", "后平")
 * @param content 内容
 * @param markWord 高亮字
 * @param style 样式
 */
fun highlightWord(content: String, markWord: String, style: SpanStyle = SpanStyle(color = Color(0xFF3981F4))): AnnotatedString {
    return buildAnnotatedString {
        var lastIndex = 0
        // An empty markWord matches at every position, which yields the unchanged text with only
        // zero-length styles.
        val pattern = Regex(Regex.escape(markWord))
        pattern.findAll(content).forEach { result ->
            if (lastIndex < result.range.first) {
                val before = content.substring(lastIndex, result.range.first)
                append(before)
            }
            val startIndex = length
            append(result.value)
            addStyle(style, startIndex, startIndex + result.value.length)
            lastIndex = result.range.last + 1
        }
        if (lastIndex < content.length) {
            append(content.substring(lastIndex))
        }
    }
}

/**
 * 将内容中的汉字高亮，例如：highlightWords("后面<em>平板电脑</em>是什么", listOf("后面", "平平"))
 * @param content 内容
 * @param marks 高亮字数组
 * @param style 样式
 */
fun highlightWords(content: String, marks: List<String>?, style: SpanStyle = SpanStyle(color = Color(0xFF3981F4))): AnnotatedString {
    if (marks.isNullOrEmpty()) return AnnotatedString(content)

    return buildAnnotatedString {
        var lastIndex = 0
        // Escaped alternatives are tried in list order at the leftmost position and matches never
        // overlap: with listOf("平", "平板") on "平板", only "平" is styled.
        val pattern = Regex(marks.joinToString(separator = "|") { Regex.escape(it) })
        pattern.findAll(content).forEach { result ->
            if (lastIndex < result.range.first) {
                val before = content.substring(lastIndex, result.range.first)
                append(before)
            }
            val highlighted = result.value
            val startIndex = length
            append(highlighted)
            addStyle(style, startIndex, startIndex + highlighted.length)
            lastIndex = result.range.last + 1
        }
        if (lastIndex < content.length) {
            append(content.substring(lastIndex))
        }
    }
}
