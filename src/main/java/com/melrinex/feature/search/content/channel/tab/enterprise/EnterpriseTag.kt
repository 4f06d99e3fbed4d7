/*
 * Lays out a single row of enterprise tag chips, measured once off the main thread and cached on
 * the Enterprise object. When no cached state exists, EnterpriseTagsView reads the available width
 * and runs measureTags on the Default dispatcher. measureTags hands off to layoutTags, which
 * builds the full list with buildTagItems and keeps only the leading tags that fit. Once a state
 * is stored, ShowTags draws those chips with ItemTag, plus a dotted More button when tags were
 * dropped. Tapping More opens TagDialog with the complete, untrimmed list.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.melrinex.lib.view.pxToDp
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import search.tag.Tag
import search.tag.TagDialog

@Composable
fun EnterpriseTagsView(
    data: Enterprise,
    modifier: Modifier
) {
    // The cached state on data is the switch: while it is null this branch only measures and draws
    // no chips, and tags are drawn only by the else branch once enterpriseTag has been set.
    if (data.enterpriseTag == null) {
        BoxWithConstraints(modifier = Modifier.then(modifier)) {
            val textMeasurer = rememberTextMeasurer()
            val density = LocalDensity.current
            // maxWidth is in pixels; under an unbounded horizontal constraint it is
            // Constraints.Infinity, so every tag would fit and no More button would appear.
            val maxWidth = constraints.maxWidth

            // Keyed on eid, so the measurement restarts only when the enterprise id changes, not
            // on every recomposition; leaving composition cancels it before anything is stored.
            LaunchedEffect(data.eid) {
                // 在 Default 调度器上进行耗时的测量
                val state = withContext(Dispatchers.Default) {
                    measureTags(density, data, textMeasurer, maxWidth)
                }

                // 将测量结果存回数据对象
                data.enterpriseTag = state
            }
        }
    } else {
        ShowTags(data, modifier)
    }
}


/**
 * The 12dp horizontal padding on each side is what layoutTags adds as horizonSpacing, and the 8dp
 * vertical padding on each side matches its 16dp space, so changing either here without changing
 * layoutTags makes the measured fit disagree with what is drawn.
 */
@Composable
private fun ItemTag(tag: Tag, onClick: (() -> Unit)? = null) {
    // 绘制一个文字标签，样式类似于 chip
    Text(
        text = tag.name,
        modifier = Modifier
            .background(
                tag.bgColor,
                RoundedCornerShape(8.dp)
            )
            .clickableNoRipple { onClick?.invoke() }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = tag.textColor,
        fontSize = tag.textSize,
        maxLines = 1
    )
}

/**
 * size is a pixel height and measureWidth a pixel width, both taken from the cached state, so the
 * button matches the tag row height and the width reserved for it during measurement.
 */
@Composable
private fun More(size: Int, measureWidth: Float, enterprise: Enterprise) {
    val density = LocalDensity.current
    val dotRadius = with(density) { 2.5.dp.toPx() }
    val dotSpacing = with(density) { 3.5.dp.toPx() }
    val dotColor = localAppTheme.current.primaryColor
    // Distance between neighbouring dot centres: one diameter plus one gap.
    val totalSpace = dotRadius * 2 + dotSpacing

    var showDialog by remember { mutableStateOf(false) }
    Canvas(modifier = Modifier
        .background(
            0xFFEEF5FBL.fromLongCached(),
            RoundedCornerShape(8.dp)
        )
        .width(pxToDp(measureWidth))
        .height(pxToDp(size))
        .clickableNoRipple { showDialog = true }
    ) {
        // 垂直方向居中的坐标
        val centerY = this.size.height / 2

        // 3个小圆点整体在测量宽度内水平居中时，第一个圆点的圆心X坐标
        var startX = (measureWidth - dotRadius * 2 * 3 - dotSpacing * 2) / 2 + dotRadius
        // Example: with measureWidth 100px, dotRadius 5px and dotSpacing 7px, the three dots span
        // 44px, the first centre is at (100 - 44) / 2 + 5 = 33, and centres step by 17 to 50 and
        // 67, so the middle dot sits exactly at the centre.
        repeat(3) { index ->
            drawCircle(
                color = dotColor,
                radius = dotRadius,
                center = Offset(startX, centerY)
            )
            startX += totalSpace
        }
    }
    // The tag list is rebuilt from enterprise each time the dialog opens, so it holds every tag,
    // including those trimmed from the row; dismissing clears the local flag.
    if (showDialog) {
        TagDialog(buildTagItems(enterprise)) { showDialog = false }
    }
}

@Composable
fun ShowTags(
    enterprise: Enterprise,
    modifier: Modifier
) {
    // With no cached state, tags is null, the row stays empty and More stays hidden because a null
    // isShowMore is not true.
    val tagsState = enterprise.enterpriseTag
    val tags = tagsState?.showTags
    val isShowMore = tagsState?.isShowMore
    val moreMeasureHeight = tagsState?.measureHeight ?: 0
    val moreMeasureWidth = tagsState?.moreMeasureWidth ?: 0f
    Row(
        modifier = Modifier.then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        tags.orEmpty().forEachIndexed { index, tag ->
            ItemTag(tag)
            // A spacer goes between chips but not after the last one; the 8dp gap matches
            // verticalSpacing in layoutTags.
            if (tags == null || index != tags.lastIndex) {
                Spacer(Modifier.width(8.dp))
            }
        }
        if (isShowMore == true) {
            // This gap before More is the one layoutTags reserves as moreMeasure +
            // verticalSpacing.
            Spacer(Modifier.width(8.dp))
            More(moreMeasureHeight, moreMeasureWidth, enterprise)
        }
    }
}

/**
 * A plain, non-composable function, which is what lets EnterpriseTagsView call it inside
 * withContext.
 */
fun measureTags(
    density: Density,
    enterprise: Enterprise,
    textMeasurer: androidx.compose.ui.text.TextMeasurer,
    maxWidth: Int
): ShowTagsState = layoutTags(density, enterprise, textMeasurer, maxWidth)

/**
 * Every tag depends on status being non-null, so when it is null the list is empty. The order of
 * adds is the display order, so row trimming always drops tags from the end of this sequence.
 */
private fun buildTagItems(data: Enterprise): List<Tag> {
    val tags = mutableListOf<Tag>()
    if (data.status != null) {
        // statusCode only chooses the colour pair for the status chip; any code not listed gets
        // the else pair.
        when (data.statusCode) {
            14, 1 -> {
                tags.add(
                    Tag(
                        data.status,
                        0xff49b371.fromLongCached(),
                        0xffe3f5ed.fromLongCached()
                    )
                )
            }

            15, 17, 2, 3, 4 -> {
                tags.add(
                    Tag(
                        data.status,
                        0xffe36560.fromLongCached(),
                        0xfffcefef.fromLongCached()
                    )
                )
            }

            5, 6, 7 -> {
                tags.add(
                    Tag(
                        data.status,
                        0xffff6c1b.fromLongCached(),
                        0xfffcefef.fromLongCached()
                    )
                )
            }

            else -> {
                tags.add(
                    Tag(
                        data.status,
                        0x80000000.fromLongCached(),
                        0xffeff2f6.fromLongCached()
                    )
                )
            }
        }
        // Only the fixed label is added, not the former name itself.
        if (!data.usedName.isNullOrEmpty())
            tags.add(
                Tag(
                    "曾用名", 0xff3981f4.fromLongCached(), 0xffeef5fb.fromLongCached()
                )
            )
        if (!data.category_new_name.isNullOrEmpty()) tags.add(
            Tag(
                data.category_new_name,
                0xff3981f4.fromLongCached(),
                0xffeef5fb.fromLongCached()
            )
        )
        // One chip per list element, in list order.
        data.stock_info?.forEach {
            tags.add(
                Tag(
                    it,
                    0xff3981f4.fromLongCached(),
                    0xffeef5fb.fromLongCached()
                )
            )
        }
        if (!data.finance_round.isNullOrEmpty()) tags.add(
            Tag(
                data.finance_round,
                0xff3981f4.fromLongCached(),
                0xffeef5fb.fromLongCached()
            )
        )
        if (!data.categoryNewKeyword.isNullOrEmpty()) tags.add(
            Tag(
                data.categoryNewKeyword,
                0xff3981f4.fromLongCached(),
                0xffeef5fb.fromLongCached()
            )
        )
        if (!data.investName.isNullOrEmpty()) tags.add(
            Tag(
                data.investName,
                0xff3981f4.fromLongCached(),
                0xffeef5fb.fromLongCached()
            )
        )
        data.combine_keywords?.forEach {
            tags.add(
                Tag(
                    it,
                    0xff3981f4.fromLongCached(),
                    0xffeef5fb.fromLongCached()
                )
            )
        }
        // A positive count adds a chip; only this product chip includes the number, while the four
        // below use fixed labels.
        if (data.product_sku_num > 0) {
            tags.add(
                Tag(
                    "企业产品 " + data.product_sku_num,
                    0xff3981f4.fromLongCached(),
                    0xffeef5fb.fromLongCached()
                )
            )
        }
        if (data.faithexecutee_num > 0) {
            tags.add(
                Tag(
                    "失信执行人",
                    0xffff4646.fromLongCached(),
                    0x1ae24444L.fromLongCached()
                )
            )
        }
        if (data.executee_num > 0) {
            tags.add(
                Tag(
                    "被执行人",
                    0xffff4646.fromLongCached(),
                    0x1ae24444L.fromLongCached()
                )
            )
        }
        if (data.limithighconsume_num > 0) {
            tags.add(
                Tag(
                    "限制高消费",
                    0xffff4646.fromLongCached(),
                    0x1ae24444L.fromLongCached()
                )
            )
        }
        if (data.lawcase_num > 0) {
            tags.add(
                Tag(
                    "司法案件",
                    0xffff4646.fromLongCached(),
                    0x1ae24444L.fromLongCached()
                )
            )
        }
    }
    return tags
}

/**
 * First pass measures tags in order until one would overflow; the second pass, run only on
 * overflow, reserves room for More and refits the widths already measured.
 */
private fun layoutTags(
    density: Density,
    data: Enterprise,
    textMeasurer: androidx.compose.ui.text.TextMeasurer,
    maxWidth: Int
): ShowTagsState {
    val space = with(density) { 16.dp.toPx() }
    // Covers ItemTag's 12dp padding on both sides.
    val horizonSpacing = with(density) { 12.dp.toPx() } * 2
    val verticalSpacing = with(density) { 8.dp.toPx() }
    val moreMeasureText = "..."
    // The text "..." measured in the default style plus 32dp; this becomes the More button's
    // width.
    val moreMeasure = textMeasurer.measure(moreMeasureText).size.width +
            with(density) { 32.dp.toPx() }

    val tags = buildTagItems(data)
    val measuredWidths = mutableListOf<Float>()
    var currentSpace = 0f

    var maxHeight = 0
    var fittedCount = 0
    var needEllipsis = false

    for (tag in tags) {
        val tagSize = textMeasurer.measure(tag.name, style = TextStyle(fontSize = tag.textSize))
        // Height is taken before the overflow check, so the tag that overflows still counts
        // towards the row height.
        maxHeight = maxOf(maxHeight, tagSize.size.height)

        val w = tagSize.size.width + horizonSpacing
        // Example: maxWidth 300px with widths 100, 120, 90 gives currentSpace 108, then 236, and
        // 90 + 236 = 326 overflows, so needEllipsis is set and two widths are kept.
        if (w + currentSpace > maxWidth) {
            needEllipsis = true
            break
        }
        measuredWidths.add(w)
        currentSpace += w + verticalSpacing
        fittedCount += 1
    }

    // 一行放不下时，先为“更多”按钮预留宽度，再按顺序截取能放下的标签
    val trimmedTags = if (needEllipsis) {
        val trimmed = mutableListOf<Tag>()
        // Continuing the example with moreMeasure 80: acc starts at 88, 100 fits and acc becomes
        // 196, and 120 + 196 = 316 exceeds 300, so only the first tag is shown next to More.
        var accCurrent = moreMeasure + verticalSpacing
        for ((index, width) in measuredWidths.withIndex()) {
            if (width + accCurrent > maxWidth) {
                break
            }
            trimmed.add(tags[index])
            accCurrent += width + verticalSpacing
        }
        trimmed
    } else {
        // Without overflow fittedCount equals the full list size, so every tag is kept.
        tags.take(fittedCount)
    }

    // Tallest text plus 16dp, matching ItemTag's 8dp vertical padding on both sides.
    val tagRowHeight = (maxHeight + space).roundToInt()
    return ShowTagsState(trimmedTags, needEllipsis, tagRowHeight, moreMeasure)
}
