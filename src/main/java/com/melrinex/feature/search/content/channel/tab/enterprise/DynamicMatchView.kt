/*
 * Builds and shows the one-line "dynamic match" row of an enterprise search result.
 * buildDynamicMatchText turns a DynamicMatchSearchKey into "title：" followed by its values joined
 * with "、", colouring text wrapped in <em>…</em> and tagging it with "phone", "link" or "value"
 * string annotations. DynamicMatchSearchView draws that string, maps a tap to a character offset
 * and uses those annotations to dial a number or open a URL through runWhenLoggedIn.
 * DynamicMatchView picks between a width-measured "产业布局：" line for code "node_name" and the
 * prebuilt data.dynamicText for any other code, and reports a click on the whole row.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconDynamicMatch


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.event.detectTapGestures
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import app.util4.dialPhone
import launcher.openUrl
import androidx.compose.ui.platform.LocalContext
import app.richtext.MarkupParser.parseEmphasis
import org.jetbrains.compose.resources.painterResource

/**
 * Draws one ellipsized line of annotated text and resolves taps against the annotations
 * buildDynamicMatchText attached; a null builder draws nothing.
 */
@Composable
fun DynamicMatchSearchView(modifier: Modifier, builder: AnnotatedString?) {
    if (builder == null) return
    val context = LocalContext.current
    // The layout holder is remembered across recompositions; the tap handler reads the layout
    // onTextLayout last filled, and returns false (tap not consumed) until a layout has arrived.
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }

    Text(
        text = builder,
        modifier = modifier
            .detectTapGestures { tapOffset ->
                val textLayout = layout.value ?: return@detectTapGestures false
                // 计算点击位置对应的文本偏移
                val charOffset = textLayout.getOffsetForPosition(tapOffset)

                // Annotations are queried at the single tapped offset, and "phone" is checked
                // first, so a phone annotation wins over any link at the same position.
                builder.getStringAnnotations(tag = "phone", start = charOffset, end = charOffset)
                    .firstOrNull()?.let {
                        context.dialPhone(it.item)
                        return@detectTapGestures true
                    }

                // The "value" annotation only exists on <em> segments, so a tap on plain trailing
                // text of a linked entry gets an empty scope appended to the label.
                builder.getStringAnnotations(tag = "link", start = charOffset, end = charOffset)
                    .firstOrNull()?.let { linkRange ->
                        val scope =
                            builder.getStringAnnotations(
                                tag = "value",
                                start = charOffset,
                                end = charOffset
                            ).firstOrNull()?.item ?: ""

                        // The URL opening is passed to runWhenLoggedIn as a block instead of being
                        // called here.
                        val timesBlock = {
                            openUrl(context, linkRange.item)
                        }
                        runWhenLoggedIn(
                            "APP综合搜索-综合搜索结果页-xx页签-动态匹配$scope",
                            context,
                            timesBlock
                        )
                        // Returning true marks the tap as consumed; false lets it pass on.
                        return@detectTapGestures true
                    }
                return@detectTapGestures false
            },
        color = 0xFF666666.fromLongCached(),
        fontSize = 26.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        onTextLayout = { r -> layout.value = r }
    )
}

/**
 * Renders nothing unless the enterprise has a dynamicMatchSearchKey; the icon is always shown, and
 * the code selects the content after it.
 */
@Composable
fun DynamicMatchView(data: Enterprise, modifier: Modifier) {
    if (data.dynamicMatchSearchKey != null) {
        Row(
            modifier = modifier.padding(top = 20.dp).clickableNoRipple {
                // The click report gets the title and the values joined by "、", each prefixed with
                // "-"; for title "A" and values "x", "y" it sends "-A" and "-x、y".
                data.exertReportSearchResultClickMsg(
                    "-${data.dynamicMatchSearchKey.title}",
                    "-${
                        data.dynamicMatchSearchKey.values?.joinToString("、") {
                            it.value ?: ""
                        }
                    }"
                )
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified as tint keeps the drawable's own colours.
            Icon(
                painter = painterResource(DrawableRes.iconDynamicMatch),
                contentDescription = null,
                modifier = Modifier.padding(end = 12.dp).size(20.dp),
                tint = Color.Unspecified
            )
            when (data.dynamicMatchSearchKey.code) {
                "node_name" -> {
                    // For "node_name" with a null or empty values list, only the icon is shown.
                    if (!data.dynamicMatchSearchKey.values.isNullOrEmpty())
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text("产业布局：", color = 0xFF666666.fromLongCached(), fontSize = 24.sp)
                            // dynamicValue caches the measured result on the enterprise; once set,
                            // its text is drawn directly and its second part picks the overflow,
                            // falling back to Clip when null.
                            if (data.dynamicValue != null) {
                                Text(
                                    data.dynamicValue!!.first,
                                    modifier = Modifier.padding(0.dp).weight(1f),
                                    color = 0xFF666666.fromLongCached(),
                                    fontSize = 26.sp,
                                    overflow = data.dynamicValue!!.second ?: TextOverflow.Clip,
                                    maxLines = 1
                                )
                            } else {
                                // BoxWithConstraints gives the width left after the label (via
                                // weight) as constraints.maxWidth in pixels, which ellipsize
                                // needs.
                                BoxWithConstraints(modifier = Modifier.weight(1f)) {
                                    val textMeasurer = rememberTextMeasurer()
                                    val fontSize = 26.sp
                                    val textColor = 0xFF666666.fromLongCached()
                                    // 按可用宽度测量并截断文本
                                    LaunchedEffect(data.eid) {
                                        // Keyed on eid, so the measuring runs once per enterprise
                                        // rather than on every recomposition; each value is parsed
                                        // with parseEmphasis before measuring.
                                        val items = data.dynamicMatchSearchKey.values?.map { money ->
                                            parseEmphasis(money.value.orEmpty())
                                        }
                                        data.dynamicValue = ellipsize(
                                            textMeasurer,
                                            TextStyle(
                                                color = textColor,
                                                fontSize = fontSize
                                            ),
                                            items.orEmpty(),
                                            maxWidth = constraints.maxWidth,
                                        )
                                    }
                                }
                            }
                        }
                }

                else -> {
                    // Any other code uses the annotated string already stored on the enterprise,
                    // usually built by buildDynamicMatchText.
                    val dynamicSearch = data.dynamicText
                    DynamicMatchSearchView(
                        modifier = Modifier,
                        builder = dynamicSearch,
                    )
                }
            }
        }
    }
}

/**
 * 多段动态搜索，高亮部分为可点击的联系方式或链接
 */
fun buildDynamicMatchText(dynamicSearch: DynamicMatchSearchKey?): AnnotatedString? {
    // A null key or an empty values list gives null, which DynamicMatchSearchView renders as
    // nothing.
    if (dynamicSearch?.values.isNullOrEmpty()) return null
    val code = dynamicSearch?.code.orEmpty()

    val res = buildAnnotatedString {
        append(dynamicSearch?.title.orEmpty() + "：")
        dynamicSearch?.values?.forEachIndexed { index, money ->
            val value = money.value.orEmpty()
            // cursor is the index in the raw value just after the last <em> match. For
            // "ab<em>cd</em>e" the match spans 2..12, so "ab" is appended, "cd" is highlighted,
            // cursor becomes 13 and "e" is left for the remainder step.
            var cursor = 0
            "<em>(?<scope>.*?)</em>".toRegex().findAll(value).forEach { result ->
                val start = result.range.first
                // range.last is inclusive, so one is added to get the exclusive end used for
                // substring.
                val end = result.range.last + 1
                if (cursor < start) {
                    // 非高亮区域
                    append(value.substring(cursor, start))
                }
                // Only the captured inner text is appended, so the <em> tags never reach the
                // output.
                val scope = result.groups["scope"]?.value.orEmpty()
                // Offsets come from the builder's current length, so styles and annotations point
                // into the built text, not into the raw value.
                val valueIndex = length
                append(scope)
                // 高亮颜色
                addStyle(
                    style = SpanStyle(0xFF3981F4.fromLongCached()),
                    start = valueIndex,
                    end = valueIndex + scope.length
                )
                // The telephone code makes every highlighted segment a "phone" target whose item
                // is the entry's whole value; otherwise the segment is a link only when appUrl is
                // present.
                if (code == "telephones_all_search_new") {
                    // 联系方式才可点击
                    addStringAnnotation("phone", value, valueIndex, valueIndex + scope.length)
                } else if (!money.appUrl.isNullOrEmpty()) {
                    // 可点击
                    addStringAnnotation(
                        "link",
                        money.appUrl ?: "",
                        valueIndex,
                        valueIndex + scope.length
                    )
                    // The raw value goes with the link so the tap handler can add it to the login
                    // label.
                    addStringAnnotation(
                        "value",
                        money.value ?: "",
                        valueIndex,
                        valueIndex + scope.length
                    )
                }
                // Advances past the closing tag so the next non-highlighted chunk starts there.
                cursor = end
            }
            // Trailing text after the last match gets the same phone/link rules but no colour and
            // no "value" annotation.
            if (cursor < value.length) {
                // 剩余的非高亮部分
                val valueIndex = length
                val sub = value.substring(startIndex = cursor)
                append(sub)
                if (code == "telephones_all_search_new") {
                    // 联系方式才可点击
                    addStringAnnotation("phone", value, valueIndex, valueIndex + sub.length)
                } else if (!money.appUrl.isNullOrEmpty()) {
                    // 可点击
                    addStringAnnotation(
                        "link",
                        money.appUrl ?: "",
                        valueIndex,
                        valueIndex + sub.length
                    )
                }
            }
            // The separator goes between entries only; values "a", "b" give "title：a、b".
            if (index != dynamicSearch?.values?.lastIndex) {
                append("、")
            }
        }
    }
    // The result is null only on the early return; otherwise it holds at least the title and the
    // "：" that follows it.
    return res
}
