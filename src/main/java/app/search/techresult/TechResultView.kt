/*
 * Renders one technology-result search card in Compose. The card shows a title with an optional
 * policy badge, a tag strip whose "more" slot is a dots button that opens a full tag dialog,
 * icon-led info rows, a one-line abstract and an optional row of output counts. Taps on the card
 * or on a count go through the private openUrl helper, which picks a label by whether the card is
 * on the first tab and wraps the launcher openUrl call in runWhenLoggedIn. Remembered state drives
 * the tag dialog and an info popup. The info icon's measured position and the popup's measured
 * height feed the popup offset, so the bubble sits above the icon.
 */
package app.search.techresult

import feature.search.drawables.DrawableRes
import feature.search.drawables.icDate
import feature.search.drawables.icInfo
import feature.search.drawables.icLocation
import feature.search.drawables.icMoney
import feature.search.drawables.icProjectCategory
import feature.search.drawables.icSchool


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.insets
import com.melrinex.feature.search.content.channel.tab.tech.TechResult
import com.melrinex.lib.view.pxToDp
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import kotlin.math.roundToInt
import launcher.openUrl
import androidx.compose.ui.platform.LocalContext
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import search.tag.SmallDot
import search.tag.TagDialog
import search.tag.TagView

/**
 * Dots button placed in TagView's "more" slot; itemHeight arrives in pixels from TagView and is
 * converted back to dp so the button matches the tag row height.
 */
@Composable
private fun TechTagMoreView(itemHeight: Int, onClick: () -> Unit = {}) {
    val shape = RoundedCornerShape(8.dp)
    Card(
        modifier = Modifier.clickable {
            onClick.invoke()
        },
        shape = shape,
        backgroundColor = 0xFF26637698.fromLongCached(),
        elevation = 0.dp,
    ) {
        // The fixed 56dp width must agree with moreContentWidth passed to TagView below, which
        // reserves the same 56dp in pixels.
        Row(
            modifier = Modifier
                .width(56.dp)
                .height(pxToDp(itemHeight)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draws three dots with a 4dp spacer only after indices 0 and 1, giving dot, gap, dot,
            // gap, dot.
            repeat(3) {
                SmallDot(0xFF637698.fromLongCached())
                if (it < 2) {
                    Spacer(Modifier.width(4.dp))
                }
            }
        }
    }
}

/**
 * The 32x16dp canvas is the pointer under the info popup's bubble.
 */
@Composable
private fun TriangleShape() {
    Canvas(modifier = Modifier.size(32.dp, 16.dp), onDraw = { drawTriangle(this) })
}

/**
 * Builds a downward-pointing triangle: the top edge spans the full width and the apex is at bottom
 * centre. On the 32x16dp canvas the points are (0,0), (32dp,0) and (16dp,16dp) in pixels.
 */
private fun drawTriangle(canvas: DrawScope) {
    val path = Path()
    path.moveTo(0f, 0f)
    path.lineTo(canvas.size.width, 0f)
    path.lineTo(canvas.size.width / 2, canvas.size.height)
    path.close()
    canvas.drawPath(path, color = 0xFF292A2D.fromLongCached())
}

/**
 * Every navigation on the card goes through here; the label string passed to runWhenLoggedIn
 * differs only by isFirstTab, and the launcher openUrl runs inside its trailing lambda.
 */
private fun openUrl(context: Context, url: String, isFirstTab: Boolean) {
    runWhenLoggedIn(
        if (isFirstTab) "APP综合搜索-综合页签列表-成果卡片" else "APP综合搜索-技术成果页签列表-成果卡片",
        context
    ) {
        openUrl(context, url)
    }
}

/**
 * One icon-plus-text cell of the info rows; a non-null, non-empty AnnotatedString wins over the
 * plain string s, otherwise s is shown.
 */
@Composable
private fun TechResultInfo(icon: DrawableResource, s: String, modifier: Modifier, string: AnnotatedString? = null) {
    Row(
        modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painterResource(icon),
            null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        // Only the school cell passes an AnnotatedString, so every other cell takes the else
        // branch.
        if (string != null && string.isNotEmpty()) {
            Text(
                text = string,
                modifier = Modifier.padding(start = 6.dp),
                color = 0xFF666666.fromLongCached(),
                fontSize = 24.sp
            )
        } else {
            Text(
                text = s,
                modifier = Modifier.padding(start = 6.dp),
                color = 0xFF666666.fromLongCached(),
                fontSize = 24.sp
            )

        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun renderTechResult(data: TechResult, modifier: Modifier) {
    val context = LocalContext.current
    // 标签弹窗 是否显示
    var isTagDialogShown by remember { mutableStateOf(false) }
    // Set when the info icon is tapped and cleared by the popup's dismiss request.
    var isPopupShown by remember { mutableStateOf(false) }
    // Kept as a MutableState read through .value; holds the info icon's position in its Row,
    // written on every layout pass of the icon.
    val offset = remember { mutableStateOf(IntOffset(0, 0)) }
    var popupWidth by remember { mutableStateOf(0) }
    // Starts at 0, so the first frame of the popup is not yet shifted up; once the popup measures
    // itself this value updates and the popup is placed again higher up.
    var popupHeight by remember { mutableStateOf(0) }
    Column(
        modifier = modifier
            .padding(start = 20.dp, bottom = 20.dp)
            .clickableNoRipple {
                // The click is reported before navigation; a null appDetailUrl is replaced with an
                // empty string rather than skipping the call.
                data.exertReportSearchResultClickMsg()
                // 检查登入态，埋点
                openUrl(context, data.appDetailUrl ?: "", data.isFirstTab)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title takes weight 1f, so it gets whatever width the policy badge leaves and wraps
        // to at most two ellipsized lines.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(
                text = data.showTitle,
                modifier = Modifier
                    .weight(weight = 1f)
                    .padding(top = 20.dp, end = 20.dp),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            if (!data.policyTag.isNullOrEmpty()) {
                val s = data.policyTag ?: ""
                Text(
                    s,
                    Modifier
                        .background(color = 0xFFFFEFE1.fromLongCached(), shape = RoundedCornerShape(topEnd = 20.dp, bottomStart = 20.dp))
                        .padding(horizontal = 32.dp, vertical = 14.dp),
                    color = 0xFF81430D.fromLongCached(),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Screen width minus 72dp converted to pixels, so screenWidth is used as pixels; for
        // example 1080 - 216 = 864 at density 3.
        val tagMaxWidth = insets.screenWidth - LocalDensity.current.run { 72.dp.roundToPx() }
        TagView(
            data.showTags,
            Modifier.padding(top = 12.dp),
            tagMaxWidth,
            moreContentWidth = LocalDensity.current.run { 56.dp.roundToPx() },
            moreContent = { height, _ ->
                TechTagMoreView(height) {
                    isTagDialogShown = true
                }
            }
        )
        // TagDialog receives the same showTags list, and its callback is the only place the flag
        // is reset.
        if (isTagDialogShown) {
            TagDialog(data.showTags) {
                isTagDialogShown = false
            }
        }
        Row(
            modifier = Modifier.padding(top = 16.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each cell appears only for a non-empty value; when both cells appear they share the
            // row equally through weight 1f.
            if (!data.funding_category.isNullOrEmpty()) {
                TechResultInfo(
                    DrawableRes.icProjectCategory,
                    data.funding_category ?: "",
                    modifier = Modifier
                        .weight(1f)
                )
            }
            if (!data.affiliated_organization.isNullOrEmpty()) {
                TechResultInfo(
                    DrawableRes.icSchool,
                    data.affiliated_organization ?: "",
                    modifier = Modifier
                        .weight(1f),
                    data.showAffiliatedOrganization
                )
            }
        }
        Row(
            modifier = Modifier.padding(top = 16.dp, end = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 资助经费
            if (data.project_funding != null && data.project_funding != 0f) {
                // Reads techResultWeight at indices 0, 1 and 2, so that list must hold at least
                // three entries whenever these cells render. The amount is inserted via Float
                // toString, so 20f shows as 资助经费20.0万.
                TechResultInfo(
                    DrawableRes.icMoney,
                    "资助经费${data.project_funding}万",
                    modifier = Modifier.weight(weight = data.techResultWeight[0].toFloat())
                )
            }
            // 属地化
            if (!data.address_city_name.isNullOrEmpty()) {
                TechResultInfo(
                    DrawableRes.icLocation,
                    data.address_city_name ?: "",
                    modifier = Modifier.weight(weight = data.techResultWeight[1].toFloat())
                )
            }
            // A year of 0 is treated like a missing year and hides the cell.
            if (data.conclusion_year != null && data.conclusion_year != 0) {
                TechResultInfo(
                    DrawableRes.icDate,
                    data.conclusion_year.toString(),
                    modifier = Modifier.weight(weight = data.techResultWeight[2].toFloat())
                )
            }
        }
        // The visibility check uses conclusionabstract, but the text shown is
        // showConclusionAbstract.
        if (!data.conclusionabstract.isNullOrEmpty()) {
            Text(
                // 结题摘要
                text = data.showConclusionAbstract,
                modifier = Modifier.padding(top = 16.dp, end = 20.dp),
                color = 0xFF666666.fromLongCached(),
                fontSize = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // The icon's position is recorded in the Row's coordinates, the same parent the Popup
        // below is placed against.
        if (data.isShowCountInfo) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, end = 20.dp)
                    .background(color = 0xFFF3F8FF.fromLongCached(), shape = RoundedCornerShape(8.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 期刊8 · 会议3 · 专利2 · 著作专著1 · 科技成果奖1
                Icon(
                    painterResource(DrawableRes.icInfo),
                    null,
                    modifier = Modifier
                        .size(52.dp)
                        .padding(12.dp)
                        .onGloballyPositioned { layoutCoordinates ->
                            // 计算xy
                            val position = layoutCoordinates.positionInParent()
                            // Fractional pixel positions are rounded to whole pixels because
                            // IntOffset only holds integers.
                            offset.value = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                        }.clickableNoRipple {
                            // 唤起气泡
                            isPopupShown = true
                        },
                    tint = Color.Unspecified
                )
                // 排序 期刊、会议、专利、著作专著、科技成果获奖
                FlowRow(
                    modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(32.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A null count is treated as 0, so a count text appears only when its value is
                    // at least 1, and each one opens its own app URL.
                    if ((data.nsfc_journal_cnt?.toInt() ?: 0) > 0) {
                        Text(
                            text = data.showJournalCnt,
                            modifier = Modifier.clickableNoRipple {
                                openUrl(context, data.nsfc_journal_cnt_url_app ?: "", data.isFirstTab)
                            },
                            color = 0xFF8B909C.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                    if ((data.nsfc_conference_cnt?.toInt() ?: 0) > 0) {
                        Text(
                            text = data.showConferenceCnt,
                            modifier = Modifier.clickableNoRipple {
                                openUrl(context, data.nsfc_conference_cnt_url_app ?: "", data.isFirstTab)
                            },
                            color = 0xFF8B909C.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                    if ((data.nsfc_patent_cnt?.toInt() ?: 0) > 0) {
                        Text(
                            text = data.showPatentCnt,
                            modifier = Modifier.clickableNoRipple {
                                openUrl(context, data.nsfc_patent_cnt_url_app ?: "", data.isFirstTab)
                            },
                            color = 0xFF8B909C.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                    if ((data.nsfc_monograph_cnt?.toInt() ?: 0) > 0) {
                        Text(
                            text = data.showMonographCnt,
                            modifier = Modifier.clickableNoRipple {
                                openUrl(context, data.nsfc_monograph_cnt_url_app ?: "", data.isFirstTab)
                            },
                            color = 0xFF8B909C.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                    // Unlike the other counts, this value is compared without toInt; null still
                    // falls back to 0.
                    if ((data.nsfc_rewards_cnt ?: 0) > 0) {
                        Text(
                            text = data.showRewardsCnt,
                            modifier = Modifier.clickableNoRipple {
                                openUrl(context, data.nsfc_rewards_cnt_url_app ?: "", data.isFirstTab)
                            },
                            color = 0xFF8B909C.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                }
                // 气泡
                if (isPopupShown) {
                    // 气泡显示在信息图标上方，按气泡高度上移
                    Popup(
                        offset = IntOffset(
                            offset.value.x - LocalDensity.current.run { 32.dp.roundToPx() },
                            offset.value.y - popupHeight
                        ),
                        onDismissRequest = {
                            isPopupShown = false
                        }
                    ) {
                        DialogAppTheme {
                            // The measured height feeds the popup's y offset, which is y minus
                            // popupHeight, so the bubble's bottom edge lands at the icon's
                            // recorded y.
                            Column(modifier = Modifier.onGloballyPositioned { layoutCoordinates ->
                                popupWidth = layoutCoordinates.size.width
                                popupHeight = layoutCoordinates.size.height
                            }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                Card(
                                    shape = RoundedCornerShape(4.dp),
                                    backgroundColor = 0xFF292A2D.fromLongCached(),
                                    elevation = 18.dp,
                                    content = {}
                                )
                                // The triangle's apex is 30dp plus 16dp, which is 46dp, from the
                                // popup's left edge. Because the popup is shifted 32dp left of the
                                // recorded x, the apex lands 14dp to the right of that x.
                                Box(modifier = Modifier.padding(start = 30.dp), contentAlignment = Alignment.TopStart) {
                                    TriangleShape()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
