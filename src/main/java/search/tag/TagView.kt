/*
 * Shows tags as rounded chips in a FlowRow capped at a number of lines, and also draws a small
 * round dot. TagView measures each tag's text plus the same paddings that ItemTag draws. It passes
 * those pixel widths to layoutTags, which fills lines greedily and returns the leading tags that
 * fit plus whether any were cut. If some were cut, TagView then calls the caller's more slot with
 * the chip height and the hidden count.
 */
package search.tag

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.foundation.layout.ExperimentalLayoutApi

import com.melrinex.lib.view.insets
import com.melrinex.lib.view.clickableNoRipple

/**
 * Used both when measuring in TagView and when drawing in ItemTag, so the measured widths stay
 * equal to the drawn chip sizes.
 */
private val HorizontalPadding = 12.dp
private val VerticalPadding = 8.dp
private val ItemSpacing = 8.dp

@Composable
fun ItemTag(
    tag: Tag,
    onClick: (() -> Unit)? = null
) {

    Text(
        text = tag.name,
        modifier = Modifier
            .background(
                tag.bgColor,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(
                horizontal = HorizontalPadding,
                vertical = VerticalPadding
            )
            .then(
                if (onClick != null) {
                    Modifier.clickableNoRipple(onClick = onClick)
                } else {
                    Modifier
                }
            ),
        color = tag.textColor,
        fontSize = tag.textSize,
        maxLines = 1
    )
}



@Composable
fun SmallDot(
    color: Color = Color.Red,
    dotSize: Dp = 3.dp
) {
    // The canvas side is twice dotSize and the radius is half the smaller side, so dotSize is the
    // radius: 3.dp gives a 6dp dot.
    Canvas(
        modifier = Modifier.size(2 * dotSize)
    ) {
        drawDot(color, this)
    }
}


private fun drawDot(color: Color, drawScope: DrawScope) {
    drawScope.drawCircle(
        color = color,
        radius = drawScope.size.minDimension / 2
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TagView(
    tags: List<Tag>,
    modifier: Modifier = Modifier,
    maxWidth: Int = insets.screenWidth,
    maxLines: Int = 1,
    moreContentWidth: Int = 0,
    onTagClick: ((Int) -> Unit)? = null,
    moreContent: (@Composable (Int,Int) -> Unit)? = null, //第一个为显示空间的高度，第二个为剩余个数
) {
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()

    // 测量每个标签的宽度和高度
    val tagWidthMap = remember(tags, density) {
        tags.associateWith { tag ->

            val measuredText = textMeasurer.measure(
                AnnotatedString(tag.name),
                TextStyle(fontSize = tag.textSize)
            )
            val width = measuredText.size.width + with(density) { HorizontalPadding.roundToPx() } * 2
            val height = measuredText.size.height + with(density) { VerticalPadding.roundToPx() } * 2

            width to height
        }
    }

    // 计算显示的标签
    val layoutResult = remember(tags, maxLines, maxWidth, moreContentWidth, density, tagWidthMap) {
        layoutTags(
            tags = tags,
            maxWidth = maxWidth,
            maxLines = maxLines,
            tagWidthProvider = { tag -> tagWidthMap[tag]?.first ?: 0 },
            moreContentWidth = moreContentWidth,
            spacing = with(density) { ItemSpacing.roundToPx() }
        )
    }

    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(ItemSpacing),
        verticalArrangement = Arrangement.spacedBy(ItemSpacing)
    ) {
        // visibleTags is always a leading run of tags, so index here is also the tag's index in
        // the full list.
        layoutResult.visibleTags.forEachIndexed { index, tag ->
            ItemTag(
                tag = tag,
                onClick = { onTagClick?.invoke(index) },
            )
        }

        if (layoutResult.hasMore && moreContent != null) {
            // The more slot gets the first tag's chip height in pixels, so it can match the chips.
            // The count passed next includes a tag that was dropped to make room for it.
            val moreHeight = tagWidthMap[tags.firstOrNull()]?.second ?: 0
            moreContent(moreHeight, tags.size - layoutResult.visibleTags.size)
        }
    }
}

//计算哪些标签需要显示
fun layoutTags(
    tags: List<Tag>,
    maxWidth: Int,
    maxLines: Int,
    tagWidthProvider: (Tag) -> Int,
    moreContentWidth: Int,
    spacing: Int
): TagLayoutResult {
    val lines = mutableListOf<List<Tag>>()
    var currentLine = mutableListOf<Tag>()
    var currentLineWidth = 0
    var lineCount = 0
    var index = 0

    // Widths are compared in pixels, so maxWidth and moreContentWidth must also be in pixels. With
    // maxLines of 0 nothing is shown, and hasMore is true whenever tags is not empty.
    while (index < tags.size && lineCount < maxLines) {
        val tag = tags[index]
        val tagWidth = tagWidthProvider(tag)
        val currentSpacing = if (currentLine.isEmpty()) 0 else spacing

        // One spacing is kept free at the end of every line. With maxWidth 300 and spacing 20,
        // tags of width 100 fit as 100 and then 220, but a third would reach 340 and exceed 280.
        if (currentLineWidth + currentSpacing + tagWidth <= maxWidth - spacing) {
            currentLine.add(tag)
            currentLineWidth += currentSpacing + tagWidth
            index++
        } else {
            // index is not advanced here, so the tag that did not fit is tried again on the next
            // line or, once the limit is hit, leaves hasMore true.
            lineCount++
            if (lineCount >= maxLines) {
                // In the example, 220 plus a moreContentWidth of 80 exceeds 280, so the last tag
                // is dropped and only one tag shows next to the more content.
                if (currentLineWidth + moreContentWidth > maxWidth - spacing && currentLine.isNotEmpty()) {
                    currentLine.removeAt(currentLine.size - 1)
                }
                lines.add(currentLine)
                break
            } else {
                lines.add(currentLine)
                currentLine = mutableListOf()
                currentLineWidth = 0
            }
        }
    }

    // This is reached when the tags ran out before a line overflowed, so the partly filled last
    // line still has to be kept.
    if (currentLine.isNotEmpty() && lineCount < maxLines) {
        lines.add(currentLine)
    }

    return TagLayoutResult(
        visibleTags = lines.flatten(),
        hasMore = index < tags.size
    )
}

fun getVerticalPadding() : Dp{
    return VerticalPadding
}
