/*
 * Renders one policy project as a clickable Compose card with a title, tags, a shaded details box
 * and footer info, and a tap anywhere on it opens the project's link. Each details line appears
 * only when its backing field holds data, and a tip icon can open a popup bubble above itself.
 * Four remembered states drive that bubble. The icon's layout callback records its position, the
 * bubble's layout callback records the bubble's size, the Popup offset reads both, and clicks and
 * dismiss requests toggle the visibility flag.
 */
package app.policy.view

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyProject
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.clickableNoRipple
import kotlin.math.roundToInt
import androidx.compose.ui.platform.LocalContext
import org.jetbrains.compose.resources.painterResource
import policy.ui.PolicyCardBottomInfo
import feature.search.drawables.DrawableRes
import feature.search.drawables.policyDataTip
import launcher.openUrl
import search.tag.TagView

@Composable
fun PolicyProjectView(data: PolicyProject, modifier: Modifier) {
    val context = LocalContext.current
    // Remembered so they survive recomposition; writes from layout callbacks and clicks recompose
    // whatever reads them, which is how the popup offset gets refreshed.
    val isPopupVisible = remember { mutableStateOf(false) }
    val anchorPosition = remember { mutableStateOf(IntOffset(0, 0)) }
    // These hold the popup content's measured size in pixels, not the icon's, and stay 0 until the
    // bubble has been laid out once.
    val anchorWidth = remember { mutableStateOf(0) }
    val anchorHeight = remember { mutableStateOf(0) }
    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { openJumpUrl(data, context) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is skipped when empty and capped at two lines with an ellipsis.
        if (data.showProjectName.isNotEmpty()) {
            Text(
                text = data.showProjectName,
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = 2
            )
        }
        if (data.tags.isNotEmpty()) {
            TagView(data.tags, Modifier.padding(top = 16.dp))
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(0xFFF8F9FB.fromLongCached())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The subsidy line is shown unconditionally, even with empty text; every other line in
            // this box is conditional.
            Text(
                text = data.showSubsidyMoney,
                color = 0xFF637698.fromLongCached(),
                fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            // Needs both a non-null, non-empty suitList and isFirstTab; the text shown comes from
            // showSuit, not from the list itself.
            if (!data.suitList.isNullOrEmpty() && data.isFirstTab) {
                Text(
                    text = data.showSuit,
                    modifier = Modifier.padding(top = 12.dp),
                    color = 0xFF637698.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }

            // The row is hidden only when both dates are null or empty; one present date is enough
            // to show it.
            if (!(data.applyStartDate.isNullOrEmpty() && data.applyEndDate.isNullOrEmpty())) {
                Row(
                    modifier = Modifier.padding(top = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = data.showApplyDate,
                        Modifier.padding(end = 4.dp),
                        color = 0xFF637698.fromLongCached(),
                        fontSize = 26.sp,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The tip icon is added only for this dataSources value; without the icon
                    // there is nothing that sets the flag, so the popup cannot open.
                    if (data.dataSources == "2") {
                        Icon(
                            painter = painterResource(DrawableRes.policyDataTip),
                            contentDescription = null,
                            modifier = Modifier
                                .size(28.dp)
                                .onGloballyPositioned { storePosition(anchorPosition, it) }
                                .clickableNoRipple { showPopup(isPopupVisible) },
                            tint = Color.Unspecified
                        )

                    }
                    if (isPopupVisible(isPopupVisible)) {
                        // The offset centers the bubble over the 28dp icon and puts the bubble's
                        // bottom at the icon's top. At density 2, with the icon at (300, 500), a
                        // 200x120 px bubble and a 56 px icon, x = 300 - (200 - 56) / 2 = 228 and y
                        // = 500 - 120 = 380. On the first frame the size is still 0, giving (328,
                        // 500), until the measured size is stored and recomposition recomputes the
                        // offset.
                        Popup(
                            offset = IntOffset(
                                anchorPosition.value.x - (getAnchorWidth(anchorWidth) - LocalDensity.current.run { 28.dp.roundToPx() }) / 2,
                                anchorPosition.value.y - getAnchorHeight(anchorHeight)
                            ),
                            onDismissRequest = { hidePopup(isPopupVisible) }
                        ) {
                            DialogAppTheme {
                                // Measures the whole bubble, card plus triangle, so the stored
                                // height includes the pointer and its tip lands on the icon.
                                Column(
                                    modifier = Modifier.onGloballyPositioned { coordinates ->
                                        storeWidth(anchorWidth, coordinates.size.width)
                                        storeHeight(anchorHeight, coordinates.size.height)
                                    },
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Card(
                                        shape = RoundedCornerShape(2.dp), // <-- 设置圆角
                                        backgroundColor = Color.White,
                                        elevation = 12.dp
                                    ) {
                                        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                            Text("", color = Color(0xFF333333), fontSize = 28.sp)
                                            Text("根据示例平台的专业审核", color = Color(0xFF333333), fontSize = 25.sp)
                                            Text("该政策适用您公司", color = Color(0xFF333333), fontSize = 25.sp)
                                        }
                                    }
                                    // Placed after the card in a horizontally centered column, so
                                    // the pointer hangs below the card's middle.
                                    TriangleShape()
                                }
                            }
                        }
                    }
                }
            }

            // A zero or negative count hides this line.
            if (data.subsidyCompanyCount > 0) {
                Text(
                    modifier = Modifier.padding(top = 12.dp),
                    text = data.showSubsidyCompanyCount,
                    color = 0xFF637698.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
            // The check is on industryName, but the text shown is showIndustryName.
            if (!data.industryName.isNullOrEmpty()) {
                Text(
                    text = data.showIndustryName,
                    modifier = Modifier.padding(top = 12.dp),
                    color = 0xFF637698.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }

        PolicyCardBottomInfo(
            data,
            Modifier
                .fillMaxWidth()
                .padding(top = 22.dp)
        )
    }
}

@Composable
private fun TriangleShape() {
    // Fixed 32 by 16 dp canvas; drawTriangle takes its coordinates from this size.
    Canvas(modifier = Modifier.size(32.dp, 16.dp)) {
        drawTriangle()
    }
}

private fun DrawScope.drawTriangle() {
    // Downward-pointing triangle with the top edge spanning the full width and the apex at bottom
    // center, filled white like the card above it.
    val path = Path().apply {
        moveTo(0f, 0f)
        lineTo(size.width, 0f)
        lineTo(size.width / 2, size.height)
        close()
    }

    // 绘制填充颜色
    drawPath(
        path = path,
        color = Color.White, // 填充颜色
        style = Fill
    )

    // 定义三角形两条侧边的路径
    val path1 = Path().apply {
        // Each side path is a single segment, so only the two slanted edges get the gray border,
        // and the top edge, which meets the card, stays unstroked.
        moveTo(0f, 0f) // 顶点
        lineTo(size.width / 2, size.height) // 底点
        close()
    }
    val path2 = Path().apply {
        moveTo(size.width, 0f) // 顶点
        lineTo(size.width / 2, size.height) // 底点
        close()
    }

    // 绘制边框
    drawPath(
        path = path1,
        color = 0xFFDDDDDD.fromLongCached(), // 边框颜色
        style = Stroke(width = 1f) // 边框宽度
    )
    drawPath(
        path = path2,
        color = 0xFFDDDDDD.fromLongCached(), // 边框颜色
        style = Stroke(width = 1f) // 边框宽度
    )
}

/**
 * Reports the click before navigating; a null jumpUrl is still passed on, as an empty string.
 */
private fun openJumpUrl(project: PolicyProject, context: Context) {
    project.exertReportSearchResultClickMsg()
    openUrl(context, project.jumpUrl ?: "")
}

private fun storePosition(
    anchorPosition: MutableState<IntOffset>,
    coordinates: LayoutCoordinates
) {
    // Popup offsets are whole pixels, so each float axis is rounded to an Int.
    val positionInParent = coordinates.positionInParent()
    anchorPosition.value = IntOffset(
        positionInParent.x.roundToInt(),
        positionInParent.y.roundToInt()
    )
}

/**
 * These wrappers are the only writers of the visibility flag: the icon click sets it, and the
 * dismiss request clears it.
 */
private fun showPopup(isPopupVisible: MutableState<Boolean>) {
    isPopupVisible.value = true
}

private fun hidePopup(isPopupVisible: MutableState<Boolean>) {
    isPopupVisible.value = false
}

/**
 * Read during composition, so flipping the flag recomposes the row and adds or removes the Popup.
 */
private fun isPopupVisible(isPopupVisible: MutableState<Boolean>) = isPopupVisible.value

private fun getAnchorWidth(anchorWidth: MutableState<Int>) = anchorWidth.value

/**
 * Called on every layout of the bubble; mutableStateOf ignores writes of an equal value, so
 * repeated layouts with an unchanged size cause no further recomposition.
 */
private fun storeWidth(anchorWidth: MutableState<Int>, width: Int) {
    anchorWidth.value = width
}

private fun getAnchorHeight(anchorHeight: MutableState<Int>) = anchorHeight.value

private fun storeHeight(anchorHeight: MutableState<Int>, height: Int) {
    anchorHeight.value = height
}
