/*
 * Renders the bottom of a report filter panel: a result-count line above a reset button and a
 * confirm button. Both buttons only forward orders to FilterVM.sendOrder; reset sends a
 * TypeFilterItem built from the type passed into BottomView, and confirm sends IdeaFilterItem. The
 * count line reads vm.loadState and vm.total while composing, so it shows whatever the ReportVM
 * holds at that moment.
 */
package com.melrinex.feature.search.content.channel.content.report.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.IdeaFilterItem
import com.melrinex.feature.search.content.channel.filter.TypeFilterItem
import com.melrinex.lib.view.LoadStatus
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.loading.ProgressBar

@Composable
fun BottomView(vm: ReportVM, filterVM: FilterVM, type: Int){
    // The top padding comes after the fixed height, so it eats into the 188dp: the text and
    // buttons share the remaining 163dp.
    Column(
        modifier = Modifier.padding(horizontal = 32.dp).fillMaxWidth().height(188.dp).padding(top = 25.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ShowText(vm)
        // SpaceBetween pushes the two 333dp boxes to opposite edges, so the gap between them is
        // whatever width is left after their 666dp.
        Row(
            modifier = Modifier.padding(top=25.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .size(333.dp, 88.dp).border(2.dp, color = 0xFF3981F4.fromLongCached(), shape = RoundedCornerShape(8.dp))
                    .clickableNoRipple{onResetClick(filterVM, type)},
                contentAlignment = Alignment.Center,
            ) {
                Text(text = "重置", color = 0xFF3981F4.fromLongCached(), fontSize = 32.sp)
            }
            Box(
                modifier = Modifier
                    .size(333.dp, 88.dp).background(0xFF3981F4.fromLongCached(), shape = RoundedCornerShape(8.dp))
                    .clickableNoRipple{onConfirmClick(filterVM)},
                contentAlignment = Alignment.Center,
            ) {
                Text(text = "确定", color = Color.White, fontSize = 32.sp)
            }
        }
    }
}

// 点击重置
private fun onResetClick(filterVM: FilterVM, type: Int){
    // A new TypeFilterItem is built on every click, wrapping the caller's type unchanged.
    filterVM.sendOrder(TypeFilterItem(type))
}

// 点击确定
private fun onConfirmClick(filterVM: FilterVM){
    // Confirm sends the shared IdeaFilterItem, so every confirm sends the same object
    // whatever the current selection.
    filterVM.sendOrder(IdeaFilterItem)
}

/**
 * Lays out three pieces in one row: a fixed prefix, then either the count or a spinner, then a
 * fixed suffix.
 */
@Composable
private fun ShowText(vm: ReportVM){
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = "为您找到", color = 0xFF292A2D.fromLongCached(), fontSize = 28.sp)
        // IDEA and LOADING both show a 30dp ProgressBar in place of the number, and any other
        // status shows vm.total.
        if(vm.loadState != LoadStatus.IDEA && vm.loadState != LoadStatus.LOADING) {
            Text(text = vm.total.toString(), color = 0xFF3981F4.fromLongCached(), fontSize = 28.sp)
        }else{
            ProgressBar(modifier = Modifier.size(30.dp))
        }
        // The suffix text is shown in every load state, next to either the count or the spinner.
        Text(text="条数据", color = 0xFF292A2D.fromLongCached(), fontSize = 28.sp)
    }
}
