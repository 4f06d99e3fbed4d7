/*
 * Builds the "more filters" bottom sheet for a report search. It shows two single-choice tag
 * groups read from ReportVM's filter state, then three dashed entry boxes for publishing
 * organisation, stock and author, then a bottom bar. Tag taps change KeyValue.check in place, send
 * ConfirmFilterOrder to FilterVM and bump a local selection counter, which close receives when the
 * close icon is tapped. Tapping an entry box sets MoreFilterVM.keyword, which slides in a sub-page
 * over the sheet. Confirming that page copies the checked entries into ReportVM and slides it out,
 * and its disposal clears keyword again. The file-level opt-in is needed for the experimental
 * FlowRow used by TitleItems.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package unnamed

import com.melrinex.lib.view.fromLongCached

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.content.channel.content.report.FilterNameAndValue
import com.melrinex.feature.search.content.channel.content.report.KeyValue
import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.content.report.more.BottomView
import com.melrinex.feature.search.content.channel.content.report.more.MoreFilterVM
import com.melrinex.feature.search.content.channel.content.report.more.page.InputFilterPage
import com.melrinex.feature.search.content.channel.filter.ConfirmFilterOrder
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.IdeaFilterItem
import com.melrinex.feature.search.content.channel.filter.TypeFilterItem
import com.melrinex.lib.common.vm.rememberViewModel
import com.melrinex.lib.view.pxToDp
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconDialogClose

/**
 * 选择试图
 */
@Composable
private fun ChoiceView(text: String, placeholder: String, count: Int, clickLambda: () -> Unit) {
    // The whole column, title and dashed box alike, runs clickLambda when tapped, so callers need
    // only one handler per entry.
    Column(
        modifier = Modifier.fillMaxWidth().clickableNoRipple(clickLambda),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text,
            color = localAppTheme.current.backgroundColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The theme is read here, during composition, because the drawBehind lambda runs in a draw
        // scope where the composable localAppTheme.current cannot be read.
        val appTheme = localAppTheme.current
        Box(
            modifier = Modifier.padding(top = 23.dp).fillMaxWidth().height(104.dp).drawBehind {
                // The border takes the theme colour once anything is chosen (count > 0) and a
                // fixed grey otherwise, so a count of 0 and a null list look the same.
                val themeColor = if (count > 0) {
                    appTheme.primaryColor
                } else {
                    0xFFC8CDD4.fromLongCached()
                }
                // The dash pattern is 10dp drawn then 2dp skipped, with a 2dp stroke and 10dp
                // corners, all turned into pixels for the current density.
                val radius = 10.dp.toPx()
                val strokeDash = 10.dp.toPx()
                val strokeGap = 2.dp.toPx()
                val strokeWidth = 2.dp.toPx()
                drawRoundRect(
                    color = themeColor,
                    topLeft = Offset.Zero,
                    size = this.size,
                    cornerRadius = CornerRadius(radius, radius),
                    style = Stroke(
                        width = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(strokeDash, strokeGap))
                    )
                )
            },
            contentAlignment = Alignment.Center,
        ) {
            // With a count, the number is added to the placeholder: placeholder "选择发布机构" and count
            // 3 show "选择发布机构（已选3）" in the primary colour.
            if (count > 0) {
                Text("${placeholder}（已选${count}）", color = appTheme.primaryColor, fontSize = 28.sp)
            } else {
                Text(placeholder, color = 0xFFA8B0BC.fromLongCached(), fontSize = 28.sp)
            }
        }
    }
}

/**
 * Draws one tag chip, treating only check == true as selected; null and false both draw the plain
 * grey chip.
 */
@Composable
private fun ItemView(data: KeyValue, clickCallback: (KeyValue) -> Unit) {
    val appTheme = localAppTheme.current
    // A selected chip gets a light fill plus a 2dp primary border on the same 8dp rounded shape,
    // and an unselected one gets only a grey fill.
    val shapeModifier = if (data.check == true) {
        Modifier.background(0xFFEEF3FF.fromLongCached(), RoundedCornerShape(8.dp))
            .border(2.dp, appTheme.primaryColor, RoundedCornerShape(8.dp))
    } else {
        Modifier.background(0xFFF3F4F7.fromLongCached(), RoundedCornerShape(8.dp))
    }
    // A chip with a null name still renders, as an empty padded chip.
    val text = data.name ?: ""
    Text(
        text,
        modifier = Modifier.wrapContentSize().then(shapeModifier).padding(horizontal = 40.dp, vertical = 15.dp)
            .clickableNoRipple { clickCallback(data) },
        color = if (data.check == true) {
            appTheme.primaryColor
        } else {
            appTheme.backgroundColor
        },
        fontSize = 28.sp
    )
}

/**
 * Shows the sheet and its sliding sub-page; close is called with the number of filter interactions
 * counted since opening or since the last reset.
 */
@Composable
fun MoreFilterScreen(vm: ReportVM, filterVM: FilterVM, close: (Int) -> Unit) {
    // The remembered MoreFilterVM keeps keyword and boolState, which together decide whether the
    // sub-page is composed and whether it is shown.
    val moreFilterVM = rememberViewModel { MoreFilterVM() }
    // Counts interactions, not active filters: selecting and then deselecting the same chip leaves
    // it at 2, and only the reset callback given to BottomView sets it back to 0.
    val selectCount = remember { mutableStateOf(0) }
    // Keyed on Unit, so updateMemo runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        vm.updateMemo()
    }
    // The full-screen box has a no-op click handler, so taps outside the sheet run that handler
    // rather than a dismiss.
    Box(
        modifier = Modifier.fillMaxSize().clickableNoRipple {},
        contentAlignment = Alignment.TopStart
    ) {
        DialogAppTheme {
            // The sheet has its own no-op click handler too, so taps on empty parts of the sheet
            // are not handled by the outer box.
            Surface(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().clickableNoRipple { },
                shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                color = Color.White,
            ) {
                // Holds the tallest height in pixels ever measured for the main column; it only
                // grows, so 1200 followed by 1100 stays 1200, and the sub-page overlay uses it for
                // its height.
                val heightState1 = remember { mutableStateOf(0) }
                Column(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp).onGloballyPositioned { coordinates ->
                        if (coordinates.size.height > heightState1.value) {
                            heightState1.value = coordinates.size.height
                        }
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(112.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            "更多筛选",
                            modifier = Modifier.align(Alignment.Center),
                            color = localAppTheme.current.backgroundColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.W600
                        )
                        Image(
                            getCommonIconDialogClose(),
                            contentDescription = null,
                            modifier = Modifier.padding(end = 32.dp).size(46.dp).align(Alignment.CenterEnd)
                                .clickableNoRipple {
                                    // The close icon passes the current counter value out and does
                                    // not reset it.
                                    close(selectCount.value)
                                },
                            contentScale = ContentScale.FillBounds,
                            colorFilter = ColorFilter.tint(localAppTheme.current.backgroundColor)
                        )
                    }
                    Column(
                        modifier = Modifier.padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The flow is collected with lifecycle awareness; a null state or a null
                        // field skips that tag group entirely.
                        val filterState = vm.filterStateFlow.collectAsStateWithLifecycle()
                        filterState.value?.page_num?.let {
                            // Remembered with filterVM and vm as keys, so the same callback
                            // instance is reused across recompositions. Tapping a checked chip
                            // clears it; tapping any other chip clears every chip in its group and
                            // then checks it, so at most one chip per group stays checked.
                            TitleItems(it, remember(filterVM, vm) {
                                { value: KeyValue, data: FilterNameAndValue ->
                                    if (value.check == true) {
                                        value.check = null
                                    } else {
                                        data.list.forEach { value ->
                                            value.check = null
                                        }
                                        value.check = true
                                    }
                                    // The counter goes up on both select and deselect.
                                    selectCount.value += 1
                                    // The confirm order is sent before updateHasSelection, so the
                                    // filter order is already queued when ReportVM recomputes its
                                    // selection flag.
                                    filterVM.sendOrder(ConfirmFilterOrder())
                                    vm.updateHasSelection()
                                }
                            })
                        }
                        Spacer(modifier = Modifier.height(52.dp))
                        filterState.value?.featured_tag?.let {
                            // Same single-choice toggle as the page group, but keyed only on
                            // filterVM and without calling vm.updateHasSelection.
                            TitleItems(it, remember(filterVM) {
                                { value: KeyValue, data: FilterNameAndValue ->
                                    if (value.check == true) {
                                        value.check = null
                                    } else {
                                        data.list.forEach { value ->
                                            value.check = null
                                        }
                                        value.check = true
                                    }
                                    selectCount.value += 1
                                    filterVM.sendOrder(ConfirmFilterOrder())
                                }
                            })
                        }
                        Spacer(modifier = Modifier.height(52.dp))
                        // The count comes from the list the sub-page stores on ReportVM; a null
                        // list counts as 0. The tap only sets keyword, and that alone causes the
                        // overlay below to be composed.
                        ChoiceView("发布机构", "选择发布机构", vm.orgNameFilters?.size ?: 0, remember(moreFilterVM) {
                            {
                                // These keyword strings must match the branches of the when in the
                                // sub-page confirm callback, or the confirm stores nothing for
                                // this entry.
                                moreFilterVM.keyword = "org_name_abbreviation"
                            }
                        })
                        Spacer(modifier = Modifier.height(52.dp))

                        ChoiceView("股票", "选择涉及股票", vm.bondNameFilters?.size ?: 0, remember(moreFilterVM) {
                            {
                                moreFilterVM.keyword = "bond_name"
                            }
                        })
                        Spacer(modifier = Modifier.height(52.dp))

                        ChoiceView("报告作者", "选择报告作者", vm.authorFilters?.size ?: 0, remember(moreFilterVM) {
                            {
                                moreFilterVM.keyword = "author"
                            }
                        })
                        Spacer(modifier = Modifier.height(52.dp))

                        // BottomView gets two callbacks: the first counts an interaction and sends
                        // TypeFilterItem(3), and the second resets the counter to 0 and sends
                        // IdeaFilterItem.
                        BottomView(vm, remember(filterVM) {
                            {
                                selectCount.value += 1
                                filterVM.sendOrder(TypeFilterItem(3))
                            }
                        }, remember(filterVM) {
                            {
                                selectCount.value = 0
                                filterVM.sendOrder(IdeaFilterItem)
                            }
                        })
                    }
                }
                // The overlay exists only while keyword is non-null. It is a later child in the
                // Surface content than the main column, so it is drawn over it.
                if (moreFilterVM.keyword != null) {
                    // boolState is set to true only after the first frame of this branch, so if it
                    // was false then, AnimatedVisibility starts hidden and plays the slide-in.
                    // Leaving and re-entering the branch restarts this effect.
                    LaunchedEffect(Unit) {
                        moreFilterVM.boolState = true
                    }
                    val visibleState = moreFilterVM.boolState
                    // The overlay slides in from the right edge over 300 ms and slides back out to
                    // the right when boolState turns false.
                    AnimatedVisibility(
                        visible = visibleState,
                        enter = slideInHorizontally(
                            animationSpec = tween(durationMillis = 300),
                            initialOffsetX = { fullWidth -> fullWidth }),
                        exit = slideOutHorizontally(
                            animationSpec = tween(durationMillis = 300),
                            targetOffsetX = { fullWidth -> fullWidth })
                    ) {
                        Box(
                            modifier = Modifier.fillMaxWidth().height(pxToDp(heightState1.value))
                                .clickableNoRipple { },
                            contentAlignment = Alignment.TopStart
                        ) {
                            InputFilterPage(vm, moreFilterVM, remember(moreFilterVM, vm, filterVM) {
                                {
                                    // Only the entries with isCheck set are kept; a null flow
                                    // value or null data stores null, which the entry box shows as
                                    // count 0. A keyword that matches no branch stores nothing,
                                    // but the steps below still run.
                                    when (moreFilterVM.keyword) {
                                        "org_name_abbreviation" -> {
                                            vm.orgNameFilters = moreFilterVM.selectedFilterFlow.value?.data?.filter {
                                                it.isCheck
                                            }
                                        }

                                        "bond_name" -> {
                                            vm.bondNameFilters = moreFilterVM.selectedFilterFlow.value?.data?.filter {
                                                it.isCheck
                                            }
                                        }

                                        "author" -> {
                                            vm.authorFilters = moreFilterVM.selectedFilterFlow.value?.data?.filter {
                                                it.isCheck
                                            }
                                        }
                                    }
                                    // After storing, the order is: send confirm, start the
                                    // slide-out, then refresh ReportVM's selection flag.
                                    filterVM.sendOrder(ConfirmFilterOrder())
                                    moreFilterVM.boolState = false
                                    vm.updateHasSelection()
                                }
                            })
                            // Runs when the exit animation ends and the content leaves
                            // composition; clearing keyword then removes the whole overlay branch,
                            // so the next entry tap starts fresh.
                            DisposableEffect(Unit) {
                                onDispose {
                                    moreFilterVM.keyword = null
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a labelled group of chips, with a null label shown as empty text.
 */
@Composable
private fun TitleItems(data: FilterNameAndValue, clickCallback: (KeyValue, FilterNameAndValue) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            data.label ?: "",
            color = localAppTheme.current.backgroundColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Chips wrap onto new lines with 18dp gaps in both directions, inside 23dp padding on
        // every side.
        FlowRow(
            modifier = Modifier.padding(23.dp).wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // Each chip's click passes the chip together with its whole group, so the callback can
            // clear the chip's siblings.
            data.list.forEach {
                ItemView(it) { value ->
                    clickCallback(value, data)
                }
            }
        }
    }
}
