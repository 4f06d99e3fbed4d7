/*
 * Renders a Boss's partners as a horizontal row of cards, plus a trailing "view all" tile when
 * partner_num is over 10. A nested scroll connection turns leftward over-drag at the end of the
 * list into a negative overScrollOffset, which widens that tile. Crossing the expand threshold
 * vibrates, pulses the tile text and sets isExpanded. The next fling then opens data.partnerUrl
 * behind a login check and animates the offset back to zero. A snapshotFlow collector tracks the
 * first and last visible indices and writes them back into data, and cards outside that range draw
 * only their background box.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.tab.enterprise.Portrait
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.pxToDp
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import haptics.vibrate
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlin.math.abs
import launcher.openUrl

/**
 * 老板了解更多列表
 */
@Composable
fun BossPartnerListView(data: Boss) {
    val context = LocalContext.current
    val localDensity = LocalDensity.current
    // 设置更多展开状态
    val expandDistanceThreshold = with(localDensity) { 130.dp.toPx() }
    // 最大拉动距离
    val stopDistanceThreshold = with(localDensity) { 150.dp.toPx() }

    // 记录展开状态
    var isExpanded by remember { mutableStateOf(false) }

    // A null partner_num counts as 0, so 10 partners show no tile and 11 partners add it as the
    // last item.
    val shouldShowMore = (data.partner_num ?: 0) > 10
    // This is a local var that the LazyRow content lambda below reassigns, so the login source
    // read by onPreFling and by the tile click depends on what that lambda last wrote.
    var businessSource: String = if (data.isFirstTab) {
        "APP综搜-综合-人员卡片"
    } else {
        "APP综搜-查老板-人员卡片"
    }
    val listState = rememberLazyListState()

    // Both values are seeded from data, so a recreated composable starts from the last stored
    // range; the collector below keeps both the state and data updated.
    var showRangeStart by remember { mutableIntStateOf(data.showRangeStart) }
    var showRangeEnd by remember { mutableIntStateOf(data.showRangeEnd) }

    // 标记最终边界上的overDrag偏移值
    val overScrollOffset = remember { Animatable(0f) }

    var atEnd by remember { mutableStateOf(false) }

    // more icon 缩放
    val scale = remember { Animatable(1f) }
    val coroutineScope = rememberCoroutineScope()

    // 处理滑动到边界上的溢出滑动
    val nestedScroll = remember {
        // Created once by remember, so it keeps the listState, state objects and captured locals
        // of the composition that built it.
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                val layoutInfo = listState.layoutInfo
                val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                // This is true when the last visible index is the final item, which is the tile
                // when it is shown. With no items, null never equals -1, so it stays false.
                atEnd = lastVisibleItem?.index == layoutInfo.totalItemsCount - 1
                println("isAtEnd : $atEnd ; available.x : ${available.x} ; consumed.x : ${consumed.x}")
                // 当且仅当在列表底部，用户主动拖动，且展示信息超过十条时展示
                if (atEnd && source == NestedScrollSource.UserInput && shouldShowMore) {
                    // 若已经拉到最大且再次拉动，再次震动并帮到右侧按钮执行震动动画
                    if (abs(overScrollOffset.value) >= expandDistanceThreshold && available.x < 0 && !isExpanded) {
                        // 松手即跳转
                        vibrate(context, 50, 255)

                        // The !isExpanded guard makes the vibration and pulse fire once per
                        // crossing. The reset below, when the offset falls back under 130dp,
                        // allows it to fire again.
                        isExpanded = true
                        coroutineScope.launch {
                            // The first spring is a quick, undamped-overshoot-free grow to 1.2;
                            // the second, with damping 0.5, bounces back to 1. It is launched
                            // because onPostScroll cannot suspend.
                            scale.animateTo(1.2f, spring(1f, 1500f))
                            scale.animateTo(1f, spring(0.5f, 200f))
                        }
                    }
                    if (abs(overScrollOffset.value) < expandDistanceThreshold) {
                        isExpanded = false
                    }
                    // 越过最大拉动距离，让嵌套滑动传递给lazy row
                    return if (abs(overScrollOffset.value) >= stopDistanceThreshold && available.x < 0) {
                        // Past 150dp, further left drag is claimed without growing the offset,
                        // which caps the tile width.
                        available
                    } else {
                        // snapTo suspends, so the offset update runs in a coroutine, and its new
                        // value is seen only on a later callback.
                        coroutineScope.launch {
                            when {
                                // Nothing is left over here, so the consumed delta drives the
                                // offset instead: consumed.x = -20 moves it by -10, and consumed.x
                                // = +20 moves it by +40.
                                available.x == 0f -> {
                                    if (consumed.x < 0) {
                                        overScrollOffset.snapTo(overScrollOffset.value + consumed.x * 0.5f)
                                    } else {
                                        overScrollOffset.snapTo(overScrollOffset.value + consumed.x * 2f)
                                    }
                                }

                                available.x < 0 -> {
                                    // Left drag is halved for resistance and right drag is doubled
                                    // so the stretch releases faster. For example, from -100,
                                    // available.x of -30 gives -115, while +30 gives -40.
                                    overScrollOffset.snapTo(overScrollOffset.value + available.x * 0.5f)
                                }

                                else -> {
                                    overScrollOffset.snapTo(overScrollOffset.value + available.x * 2f)
                                }
                            }
                            // The offset is clamped to at most 0, so it only ever measures
                            // leftward over-drag.
                            if (overScrollOffset.value > 0) {
                                overScrollOffset.snapTo(0f)
                            }
                            println("overDragDistance : ${overScrollOffset.value}")
                        }
                        // Reporting all of available as consumed leaves nothing for parent
                        // scrollers.
                        available
                    }
                }
                // Outside the end of the list, during non-user scrolling, or with 10 or fewer
                // partners, nothing is claimed.
                return Offset.Zero
            }

            // 提前执行动画与父组件fling同步进行
            override suspend fun onPreFling(available: Velocity): Velocity {
                // Runs when the finger lifts, and only acts if some over-drag remains.
                if (overScrollOffset.value < 0) {
                    // 需要跳转
                    if (isExpanded) {
                        coroutineScope.launch {
                            // The 300ms delay matches the 300ms reset tween, so navigation starts
                            // about when the tile finishes shrinking.
                            delay(300)
                            // businessSource is read when this runs, not when the fling began; a
                            // null partnerUrl is passed as an empty string.
                            runWhenLoggedIn(businessSource, context) {
                                data.exertReportSearchResultClickMsg("老板-查看更多合作伙伴")
                                openUrl(
                                    context,
                                    data.partnerUrl ?: ""
                                )
                            }
                        }
                    }
                    println("reset drag distance ${overScrollOffset.value}")
                    // animateTo suspends onPreFling until the tween ends, and isExpanded is
                    // cleared only afterwards.
                    overScrollOffset.animateTo(
                        targetValue = 0f, tween(
                            durationMillis = 300,
                            easing = FastOutSlowInEasing
                        )
                    )
                    isExpanded = false
                }
                // Returning zero leaves the whole fling velocity to the LazyRow.
                return Velocity.Zero
            }
        }
    }

    // Keyed on listState, which is remembered, so one collector lives for the lifetime of this
    // composable.
    LaunchedEffect(listState) {
        // The flow re-emits whenever the visible item list changes. Empty lists are dropped so
        // first() and last() cannot throw.
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo
        }
            .filter { it.isNotEmpty() }
            .collect { visibleItems ->
                showRangeStart = visibleItems.first().index
                showRangeEnd = visibleItems.last().index
                // Writing back into data lets the range seed the state above if this composable is
                // recreated. The tile's index, equal to the partner count, can be stored as
                // showRangeEnd.
                data.showRangeStart = showRangeStart
                data.showRangeEnd = showRangeEnd

                println("showRangeStart : $showRangeStart ; showRangeEnd : $showRangeEnd")
            }
    }

    // LazyRow 展示合作伙伴
    LazyRow(
        modifier = Modifier
            .padding(top = 16.dp)
            .fillMaxWidth()
            .height(160.dp)
            .nestedScroll(nestedScroll),
        state = listState,
        contentPadding = PaddingValues(start = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Reassigned inside the LazyRow content lambda. When shouldShowMore is true, the
        // assignment further down overwrites it; partner card clicks use the copy taken before that.
        businessSource = if (data.isFirstTab) {
            "APP综搜-综合-人员卡片"
        } else {
            "APP综搜-查老板-人员卡片"
        }
        val partnerBusinessSource = businessSource
        // A null partner list renders no cards, but the tile can still appear.
        itemsIndexed(
            items = data.partner ?: emptyList(),
            key = { _, item -> item.hashCode() }
        ) { index, partner ->
            val newShowRangeStart = showRangeStart
            // Cards are visible when showRangeStart ≤ index ≤ showRangeEnd. With a range of 2..4,
            // indices 1 and 5 get false and render an empty card.
            val visible: Boolean = !(index > showRangeEnd || newShowRangeStart > index)

            BossPartnerView(partner = partner, isVisible = visible) {
                // 点击用户卡片的埋点/跳转
                runWhenLoggedIn(partnerBusinessSource, context) {
                    data.exertReportSearchResultClickMsg("老板-合作伙伴")
                    openUrl(
                        context,
                        partner.appUrl ?: ""
                    )
                }
            }
        }
        if (shouldShowMore) {
            businessSource = if (data.isFirstTab) {
                "APP综搜-综合-人员卡片-查看全部合作伙伴"
            } else {
                "APP综搜-查老板-查看全部合作伙伴"
            }
            item {
                // Width is 60dp minus pxToDp of the offset; since the offset is never positive,
                // over-drag widens the tile.
                Box(modifier = clickableNoRipple(
                    modifier = Modifier
                        .width(60.dp - pxToDp(overScrollOffset.value))
                        .height(160.dp)
                        .background(
                            0xFFF8F9FB.fromLongCached(),
                            RoundedCornerShape(
                                topStart = 8.dp,
                                bottomStart = 8.dp
                            )
                        ),
                    onClick = {
                        runWhenLoggedIn(businessSource, context) {
                            data.exertReportSearchResultClickMsg("老板-查看更多合作伙伴")
                            openUrl(
                                context,
                                data.partnerUrl ?: ""
                            )
                        }
                    }), contentAlignment = Alignment.Center) {
                    // The label switches while isExpanded is set and is scaled by the pulse
                    // animation.
                    Text(
                        text = if (isExpanded) "松\n开\n查\n看" else "查\n看\n全\n部",
                        modifier = Modifier
                            .scale(scale.value),
                        color = localAppTheme.current.backgroundColor,
                        fontSize = 26.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Draws one 214×160 clickable card. Its portrait, name, cooperation time and first company name
 * are shown only when isVisible is true.
 */
@Composable
private fun BossPartnerView(
    partner: BossPartner,
    isVisible: Boolean,
    onClick: () -> Unit
) {
    val infoStr = remember(partner.partner_name) {
        // The first UTF-16 character of the name is the portrait text; a null or empty name gives
        // "".
        partner.partner_name?.takeIf { it.isNotEmpty() }?.substring(0, 1) ?: ""
    }
    // A null logo URL is passed to Portrait as an empty string.
    val logo = remember(partner.partner_person_logo) { partner.partner_person_logo ?: "" }
    Box(modifier = clickableNoRipple(modifier = Modifier
        .width(214.dp)
        .height(160.dp)
        .background(
            0xFFF8F9FB.fromLongCached(),
            RoundedCornerShape(8.dp)
        ),
        onClick = onClick),
        contentAlignment = Alignment.TopStart) {
        // Hidden cards keep their size, background and click handler, so the row layout and scroll
        // extent do not change.
        if (isVisible) {
            Column(
                modifier = Modifier
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Portrait(text = infoStr, url = logo, size = 66)
                    Column(
                        modifier = Modifier.padding(start = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = partner.partner_name ?: "",
                            color = 0xFF292A2D.fromLongCached(),
                            fontSize = 26.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = partner.showCooTime,
                            color = 0xFFA8B0BC.fromLongCached(),
                            fontSize = 24.sp
                        )
                    }
                }
                // The block is skipped when the list is null or empty; otherwise only its first
                // entry is shown, in at most two lines.
                if (!partner.coo_company_name.isNullOrEmpty()) {
                    Text(
                        text = partner.coo_company_name?.get(0) ?: "",
                        modifier = Modifier
                            .padding(top = 12.dp),
                        color = 0xFFA8B0BC.fromLongCached(),
                        fontSize = 22.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
