package app.richtext

import androidx.compose.ui.text.AnnotatedString

/**
 * 省略内容
 */
data class TextOmitNode(
    val content: String, //原始内容
    val isMark: Boolean, //是否含有强调标记
    val cleanText: String, //去掉标记后的内容
    val annotatedText: AnnotatedString //标记文本
)
