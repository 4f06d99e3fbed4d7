/*
 * Renders one row of a hot-search ranking list as a rank badge, a title with an optional label,
 * and an optional one-line description with one substring coloured. ItemView picks the badge from
 * the zero-based index, hands the title row to TitleAndLabel, and builds the description through
 * buildHighlightedText, using content.num as the text to colour. Tapping anywhere in the row opens
 * content.detailUrl. TitleAndLabel feeds the title's layout result back into state, so the label's
 * start padding depends on how the title was laid out.
 */
package rank

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchRank1
import feature.search.drawables.iconSearchRank2
import feature.search.drawables.iconSearchRank3


import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.withAlpha

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import launcher.openUrl
import com.melrinex.feature.search.explore.SearchHotRankContent
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme
import org.jetbrains.compose.resources.painterResource

@Composable
internal fun ItemView(index: Int, content: SearchHotRankContent) {
    val context = LocalContext.current
    // Keyed on content and context, so recompositions reuse one lambda until the item or context
    // changes, and the click always opens the current item's detailUrl.
    val onClick = remember(content, context) { { openUrl(context, content.detailUrl) } }
    // With a description the row is top-aligned so the badge lines up with the title, and without
    // one it is centred within the 88dp minimum height.
    Row(
        Modifier.padding(start = 16.dp, end = 16.dp, bottom = 17.dp).clickableNoRipple(onClick).fillMaxWidth().defaultMinSize(minHeight = 88.dp),
        Arrangement.Start,
        if (content.splicingDesc.isNullOrEmpty()) Alignment.CenterVertically else Alignment.Top,
    ) {
        // The index is zero-based: 0, 1 and 2 get image badges, and any other index shows its
        // number plus one, so index 3 shows "4".
        when (index) {
            0 -> Image(
                painterResource(DrawableRes.iconSearchRank1), null, Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )
            1 -> Image(
                painterResource(DrawableRes.iconSearchRank2), null, Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )
            2 -> Image(
                painterResource(DrawableRes.iconSearchRank3), null, Modifier.size(40.dp),
                contentScale = ContentScale.Fit
            )
            else -> Box(Modifier.size(40.dp), Alignment.TopStart) {
                Text(
                    "${1 + index}", Modifier.align(Alignment.Center), (0xFFA8B0BCu.toLong()).fromLongCached(),
                    28.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center
                )
            }
        }
        Column(
            Modifier.padding(start = 8.dp),
            Arrangement.Top,
            Alignment.Start,
        ) {
            TitleAndLabel(content)
            // Uses the same null-or-empty test as the row alignment above, so a top-aligned row
            // always has a description line under the title.
            if (content.splicingDesc.isNullOrEmpty().not()) {
                // Keyed on splicingDesc and num, so the highlighted text is rebuilt when this item
                // is reused for different content.
                val string = remember(content.splicingDesc, content.num) {
                    buildHighlightedText(content.splicingDesc.orEmpty(), content.num)
                }
                Text(
                    string,
                    Modifier.padding(top = 8.dp),
                    (0xFF7E7F81u.toLong()).fromLongCached(),
                    22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun TitleAndLabel(content: SearchHotRankContent) {
    // Keyed on the colour string, so a new item's colour replaces the old one.
    val color = remember(content.colour) { content.color }
    Row(
        Modifier.fillMaxWidth(),
        Arrangement.Start,
        Alignment.CenterVertically,
    ) {
        // Starts false and is set from the title's onTextLayout; a change recomposes this row and
        // updates the label padding on the next pass.
        var isHeightOverflowed by remember { mutableStateOf(false) }
        // weight(1f, fill = false) lets the title shrink and end in an ellipsis, keeping room for
        // the label, while a short title takes only its own width.
        Text(
            content.name.orEmpty(),
            Modifier.align(Alignment.CenterVertically).weight(1f, fill = false),
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            textAlign = TextAlign.Start,
            style = TextStyle(
                color = localAppTheme.current.backgroundColor, fontSize = 28.sp, letterSpacing = (-0.5).sp
            ),
            onTextLayout = { textLayoutResult -> isHeightOverflowed = textLayoutResult.didOverflowHeight }
        )
        if (content.labelName.isNullOrEmpty().not()) {
            Text(
                content.labelName.orEmpty(),
                Modifier.padding(start = if (isHeightOverflowed) 0.dp else 8.dp).background(
                    color.withAlpha(26L
                    ), RoundedCornerShape(6.dp, 6.dp, 6.dp, 0.dp)
                ).border(
                    1.dp, color.withAlpha((255 * 0.8f).toLong()), RoundedCornerShape(6.dp, 6.dp, 6.dp, 0.dp)
                ).wrapContentWidth().padding(3.dp),
                color,
                18.sp,
            )
        }
    }
}

/**
 * Colours only the first occurrence of highlightText. For example, fullText "up 120k views" with
 * highlightText "120k" finds index 3, appends "up ", then "120k" in the highlight colour, then
 * substring(7), which is " views".
 */
private fun buildHighlightedText(fullText: String, highlightText: String?): AnnotatedString {
    return buildAnnotatedString {
        // 如果关键字为空或者未找到，直接返回原字符串
        if (highlightText.isNullOrEmpty()) {
            append(fullText)
            return@buildAnnotatedString
        }
        // indexOf is case-sensitive, so text that differs only in letter case is not found and the
        // full text is shown unstyled.
        val index = fullText.indexOf(highlightText)
        if (index < 0) {
            append(fullText)
            return@buildAnnotatedString
        }
        // 先添加匹配前的字符
        append(fullText.substring(0, index))
        // 使用 pushStyle 来添加需要高亮的文本和颜色样式
        withStyle(SpanStyle(color = (0xFFE36560u.toLong()).fromLongCached())) {
            append(highlightText)
        }
        // 添加匹配后的字符
        append(fullText.substring(index + highlightText.length))
    }
}
