/*
 * Builds the bottom bar of a filter panel: a result-count line, two buttons and a hint row with a
 * tappable link, all reading from a MoreFilterVM and sending orders to the filter view model taken
 * from the composition. BottomView lays out the rows and hands the count display to ShowText,
 * which shows a spinner until the count is known. Each tap target is independent and only calls
 * sendOrder with a fresh order object, so all filtering state lives in the view model rather than
 * in these composables.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM
import com.melrinex.feature.search.content.channel.filter.DateFilterItem
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.StatusFilterItem
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.loading.ProgressBar

@Composable
fun BottomView(
    vm: MoreFilterVM,
) {
    // Read once here from the enclosing CompositionLocal so every click handler below sends to the
    // same view model instance.
    val filterViewModel = LocalFilterViewModel.current
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the count text to the left edge and the button pair to the right
        // within the 32.dp side padding.
        Row(
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 0.dp)
                .fillMaxWidth()
                .height(128.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ShowText(vm)
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Outlined button labelled "重置" (reset); its whole 122×80 area is the tap target,
                // with no ripple shown.
                Box(
                    modifier = Modifier
                        .size(width = 122.dp, height = 80.dp)
                        .border(
                            width = 2.dp,
                            color = 0xFF3981F4.fromLongCached(),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .clickableNoRipple {
                            // Sends a new StatusFilterItem on every tap, so repeated taps send
                            // repeated orders.
                            filterViewModel.sendOrder(StatusFilterItem())
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "重置",
                        color = 0xFF3981F4.fromLongCached(),
                        fontSize = 32.sp
                    )
                }
                // Filled button labelled "确定" (confirm), spaced 20.dp from the outlined one by
                // start padding rather than by arrangement spacing.
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .size(width = 180.dp, height = 80.dp)
                        .background(0xFF3981F4.fromLongCached(), shape = RoundedCornerShape(8.dp))
                        .clickableNoRipple {
                            // A fresh ResetFilterOrder is created per tap.
                            filterViewModel.sendOrder(ResetFilterOrder())
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "确定",
                        color = Color.White,
                        fontSize = 32.sp
                    )
                }
            }
        }
        // Hint row on a light background; the text inside is centred even though the box aligns
        // content to TopStart by default.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(0xFFEEF1F8.fromLongCached()),
            contentAlignment = Alignment.TopStart,
        ) {
            // Holds the latest text layout so the tap handler can map a touch point to a
            // character; it stays null until the first layout pass, and taps before that are
            // ignored.
            val layoutResultState = remember {
                mutableStateOf<TextLayoutResult?>(null)
            }
            // Remembered with no keys, so the string and its annotation are built once and the
            // same object is used both for drawing and for the tap lookup.
            val annotatedText = remember {
                buildAnnotatedString {
                    append("更多筛选条件，试试")
                    // The annotation is never popped, so it stays open until the end of the text
                    // and covers exactly the trailing "高级查询>" link phrase, not the lead-in text.
                    pushStringAnnotation(tag = "click", annotation = "click")
                    withStyle(style = SpanStyle(color = 0xFF3981F4.fromLongCached())) {
                        append("高级查询>")
                    }
                }
            }

            val textStyle = TextStyle(
                color = 0xFF7A89A2.fromLongCached(),
                fontSize = 28.sp,
            )
            // onTextLayout stores each new layout result; taps resolve through
            // getOffsetForPosition to the nearest character index, then look up "click"
            // annotations at that single index, and only a non-empty match reaches sendOrder.
            BasicText(
                text = annotatedText,
                modifier = Modifier
                    .align(Alignment.Center)
                    .pointerInput(Unit) {
                        // Only taps that land on the "click" annotation trigger the order
                        detectTapGestures(onTap = {
                            layoutResultState.value
                                ?.getOffsetForPosition(it)
                                ?.let { index ->
                                    annotatedText.getStringAnnotations(
                                        tag = "click",
                                        index,
                                        index
                                    ).firstOrNull()
                                }
                                ?.let {
                                    // Reached only when the tapped character lies inside the link
                                    // phrase; a tap on "更多筛选条件" finds no annotation and sends
                                    // nothing.
                                    filterViewModel.sendOrder(DateFilterItem())
                                }
                        })
                    },
                style = textStyle,
                onTextLayout = {
                    layoutResultState.value = it
                }
            )
        }
    }
}

/**
 * Renders "找到 N 条数据" (found N records) as three pieces in one row, with the number in the accent
 * colour.
 */
@Composable
fun ShowText(
    vm: MoreFilterVM,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "找到",
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp
        )
        // A negative count means the result is not known yet: for example count = -1 shows the
        // spinner, while count = 0 shows "0".
        if (vm.count >= 0) {
            Text(
                text = vm.count.toString(),
                color = 0xFF3981F4.fromLongCached(),
                fontSize = 28.sp
            )
        } else {
            // The 30.dp spinner takes the number's place, so the surrounding words stay in
            // position while loading.
            ProgressBar(Modifier.size(30.dp))
        }
        Text(
            text = "条数据",
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp
        )
    }
}
