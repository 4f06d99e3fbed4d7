/*
 * Joins a list of parsed word nodes into one AnnotatedString that fits a pixel width, and returns
 * the TextOverflow to render it with. Both helpers return the measured layout width in pixels for
 * the given style, and ellipsize sums these widths item by item. When a node marked isMark comes
 * after the first item, the list is shown either whole or from that node on behind a leading
 * "...". Otherwise items are kept from the start while they fit, ending with "等" when some are
 * dropped.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.richtext.TextOmitNode

// 测量AnnotatedString的宽度
private fun measureAnnotatedWidth(
    textMeasurer: TextMeasurer, style: TextStyle, text: AnnotatedString
): Int {
    val measured = textMeasurer.measure(text, style)
    return measured.size.width
}

// 测量String对象的宽度
private fun measureStringWidth(
    textMeasurer: TextMeasurer,
    style: TextStyle,
    text: String
): Int {
    val measured = textMeasurer.measure(text, style)
    return measured.size.width
}

/**
 * 将多个字符串用顿号连接，宽度不够时用"等"结尾，并且动态测量确保宽度不超过可用宽度
 *
 * @param textMeasurer 文本测量器
 * @param textStyle 文本样式
 * @param data 标签节点列表
 * @param maxWidth 最大可用宽度（像素）
 * @return 处理后的文本及其溢出方式
 */
fun ellipsize(
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    data: List<TextOmitNode>,
    maxWidth: Int
): Pair<AnnotatedString, TextOverflow> {
    // 测量分隔符和"等"字的宽度
    val separatorWidth = measureStringWidth(textMeasurer, textStyle, "、")
    val moreWidth = measureStringWidth(textMeasurer, textStyle, "等")
    val annotatedString = AnnotatedString.Builder()
    // index is -1 when no node is marked; index 0 also falls through to the start-first path
    // below.
    val index = data.indexOfFirst { token ->
        token.isMark
    }
    if (index > 0) {
        val indicator = AnnotatedString("...")
        val moreWidth2 = measureAnnotatedWidth(textMeasurer, textStyle, indicator)
        // Reserves room for both "等" and "..." before the marked items are checked.
        val maxLimit = maxWidth - moreWidth - moreWidth2
        // 总宽度变量
        var totalWidth = 0.0f
        // 最后一个能放下的项目下标
        var endIndex = index

        // 从标记词开始累加项目宽度
        for (i in index..data.lastIndex) {
            val e = data[i]
            val width = measureAnnotatedWidth(textMeasurer, textStyle, e.annotatedText)

            totalWidth += width
            // 检查是否超过最大宽度
            if (totalWidth >= maxLimit) {
                break
            }
            totalWidth += separatorWidth
            endIndex = i
        }

        var startIndex = index
        val overflow: TextOverflow
        // When the loop ran to the end, totalWidth still includes the separator after the final
        // item.
        if (totalWidth < maxLimit) {
            // 标记词到末尾都能放下时，从第一项开始显示，超出部分省略开头
            overflow = TextOverflow.Ellipsis
            startIndex = 0
        } else {
            // 放不下时以省略号开头，从标记词显示到最后一项
            endIndex = data.lastIndex
            // Here items are dropped from the front: the "...、" prefix comes first, then every
            // item from the mark to the end, and Ellipsis cuts whatever tail the Text cannot fit.
            annotatedString.append("...")
            annotatedString.append("、")
            overflow = TextOverflow.Ellipsis
        }

        // 将保留的标签添加到结果中
        for (i in startIndex..endIndex) {
            annotatedString.append(data[i].annotatedText)
            if (i != endIndex) {
                annotatedString.append("、")
            }
        }
        return annotatedString.toAnnotatedString() to overflow
    }

    // index2 holds the summed width of kept items plus their separators. index3 holds the last
    // kept index and starts at 0, so the first item is always kept.
    var index2 = 0
    var index3 = 0
    for (i in data.indices) {
        val e = data[i]
        val width2 = measureAnnotatedWidth(textMeasurer, textStyle, e.annotatedText)

        // 计算加入此项目后的宽度
        var nextCheckWidth: Int
        // The last item needs no separator and may fill maxWidth exactly.
        if (i == data.lastIndex) {
            // 最后一项只需检查自身宽度加上当前累计宽度
            nextCheckWidth = width2 + index2
            // 如果最后一项刚好能放入，就不需要"等"
            if (nextCheckWidth <= maxWidth) {
                index3 = i
            }
        } else {
            // 非最后一项，需要计算：当前累计宽度 + 当前项目 + 分隔符的宽度
            nextCheckWidth = index2 + width2 + separatorWidth
            // 如果添加后仍不超过最大宽度，更新保留的项目数
            if (nextCheckWidth < maxWidth) {
                index2 += width2 + separatorWidth
                index3 = i
            } else {
                // 超过最大宽度就退出
                break
            }
        }
    }
    // 如果只能保留第一个项目，就只返回第一个
    if (index3 == 0) {
        annotatedString.append(data[0].annotatedText)
        return annotatedString.toAnnotatedString() to TextOverflow.Ellipsis
    }
    // 将保留的标签添加到结果中
    if (index3 >= 0) {
        for (i in 0..index3) {
            annotatedString.append(data[i].annotatedText)
            if (i == index3) {
                // "等" shows that later items were dropped, and a full list gets none. Example:
                // with maxWidth 200, items 60 wide and separator 24, the sums are 84 and 168, then
                // 228 fails, giving two items and "等".
                if (i != data.lastIndex) {
                    annotatedString.append("等")
                }
            } else {
                annotatedString.append("、")
            }
        }
    }

    // 组合结果
    return annotatedString.toAnnotatedString() to TextOverflow.Clip
}
