/*
 * Draws a report screen's bottom bar with an outlined reset button and a filled confirm button,
 * and passes taps to the two callbacks the caller supplies. The confirm label is built by ShowText
 * from three texts, and its middle part is either a spinner or vm.total, chosen from vm.loadState.
 * The view model is only read while composing, never written.
 */
package com.melrinex.feature.search.content.channel.content.report.more

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.lib.view.LoadStatus
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.loading.ProgressBar

@Composable
fun BottomView(vm: ReportVM, resetCall: () -> Unit, confirm: () -> Unit) {
    // The two buttons take 200dp plus 478dp, so 678dp in all, and SpaceBetween puts any spare row
    // width in the gap between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(112.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        //重置按钮
        Box(
            modifier = Modifier
                .size(200.dp, 80.dp)
                .border(
                    2.dp,
                    color = 0xFF3981F4.fromLongCached(),
                    shape = RoundedCornerShape(8.dp)
                )
                .clickableNoRipple {
                    // The tap gives no ripple, and nothing is cleared here, so what a reset does
                    // is left entirely to the caller.
                    resetCall()
                },
            contentAlignment = Alignment.Center
        ) {
            // This uses the same colour as the border, so the outlined reset button matches the
            // filled confirm button.
            Text(
                text = "重置",
                color = 0xFF3981F4.fromLongCached(),
                fontSize = 32.sp
            )
        }
        //确定按钮
        Box(
            modifier = Modifier
                .size(478.dp, 80.dp)
                .background(
                    color = 0xFF3981F4.fromLongCached(),
                    shape = RoundedCornerShape(8.dp)
                )
                .clickableNoRipple {
                    // The callback is attached without any check on loadState, so a tap runs
                    // confirm whether or not the count has loaded.
                    confirm()
                },
            contentAlignment = Alignment.Center
        ) {
            // The inner Row just wraps ShowText, and centering comes from the Box's
            // contentAlignment.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                ShowText(vm)
            }
        }
    }
}

@Composable
private fun ShowText(vm: ReportVM) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "确定（",
            color = Color.White,
            fontSize = 28.sp
        )
        // Both IDEA and LOADING show a spinner, so a count only appears once loading has moved
        // past those states; vm.loadState is read twice, once per comparison.
        if (vm.loadState == LoadStatus.IDEA ||
            vm.loadState == LoadStatus.LOADING
        ) {
            // The spinner is tinted white to match the surrounding label text.
            ProgressBar(
                modifier = Modifier.size(36.dp),
                filter = ColorFilter.tint(Color.White)
            )
        } else {
            // For example, a total of 5 gives the full label 确定（5份报告）.
            Text(
                text = vm.total.toString(),
                color = Color.White,
                fontSize = 28.sp
            )
        }
        Text(
            text = "份报告）",
            color = Color.White,
            fontSize = 28.sp
        )
    }
}
