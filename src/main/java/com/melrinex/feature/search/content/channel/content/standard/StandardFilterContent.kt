/*
 * Shows a filter panel as a lazy list with one tappable row per option string, drawn from the
 * filter bean that the view model's flow emits. The view model's selected option decides whether
 * the rows come from the type list or the status list. Taps change only a local snapshot list of
 * pending choices. The view model sees those choices only when the second button is tapped: it
 * stores the list through the matching setter and then sends a ResetFilterOrder through FilterVM.
 */
package com.melrinex.feature.search.content.channel.content.standard

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconFilterCheck

import org.jetbrains.compose.resources.painterResource

@Composable
fun StandardFilterContent(vm: StandardVM, filterVM: FilterVM) {
    // The value may be null, and buildFilterList then treats it as an empty list, so only the
    // button row shows.
    val state1 = vm.getFilterFlow().collectAsStateWithLifecycle()
    // Selection starts from the view model's saved selection for the current filter type
    val temp = remember(vm.getSelectedOption()) {
        mutableStateListOf<String>().also { seeded ->
            seeded.addAll(if (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE) vm.getTypeList() else vm.getStatusList())
        }
    }
    val state = if (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE) {
        state1
    } else {
        state1
    }
    LazyColumn(modifier = Modifier.fillMaxWidth().background(localAppTheme.current.contentColor)) {
        buildFilterList(vm, state, temp, filterVM, this)
    }
}

private fun currentBean(state: State<StandardFilterBean?>): StandardFilterBean? {
    val ss = state.value
    return ss
}

/**
 * Adds the option rows and then one trailing button row to the given scope. It runs each time the
 * LazyColumn content lambda runs, so it reads the current bean and option on every pass.
 */
private fun buildFilterList(vm: StandardVM, state: State<StandardFilterBean?>, temp: SnapshotStateList<String>, filterVM: FilterVM, lazyColumn: LazyListScope) {
    // A null bean or a null field both give an empty list.
    val data = if (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE) {
        currentBean(state)?.standard_type
    } else {
        currentBean(state)?.standard_status
    } ?: listOf()
    // Option texts should be distinct, because equal strings give equal keys.
    lazyColumn.items(items = data, key = { item ->
        statusKey(item)
    }) { item ->
        Row(modifier = Modifier.fillMaxWidth().height(100.dp).padding(start = 32.dp, end = 16.dp).clickableNoRipple {
            // This toggles the option. For example, with temp holding "A", tapping "A" empties it
            // and tapping "B" then gives ["B"]. Because temp is snapshot state, the check mark
            // below redraws.
            if (temp.contains(item)) {
                temp.remove(item)
            } else {
                temp.add(item)
            }
        }, verticalAlignment = Alignment.CenterVertically) {
            Text(text = item, modifier = Modifier.weight(1f), color = 0xFF0A0A17.fromLongCached(), fontSize = 32.sp)
            if (temp.contains(item)) {
                // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                Icon(painter = painterResource(DrawableRes.iconFilterCheck), contentDescription = null, modifier = Modifier.size(40.dp), tint = Color.Unspecified)
            }
        }
        // A one-dp divider is drawn under every option row.
        Spacer(modifier = Modifier.fillMaxWidth().height(1.dp).background(0xFFEDEDED.fromLongCached()))
    }
    lazyColumn.item {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 20.dp), verticalAlignment = Alignment.Top) {
            Card(modifier = Modifier.padding(start = 32.dp, end = 16.dp).weight(1f).height(72.dp).border(2.dp, localAppTheme.current.primaryColor, shape = RoundedCornerShape(8.dp)), shape = RoundedCornerShape(8.dp), backgroundColor = Color.White) {
                Box(modifier = Modifier.fillMaxSize().clickableNoRipple {
                    // This empties only the pending list. The lists stored in the view model stay
                    // unchanged until the second button is tapped.
                    temp.clear()
                }, contentAlignment = Alignment.Center) {
                    Text(text = "\u91cd\u7f6e", color = localAppTheme.current.primaryColor, fontSize = 28.sp)
                }
            }
            Card(modifier = Modifier.padding(start = 16.dp, end = 32.dp).weight(1f).height(72.dp), shape = RoundedCornerShape(8.dp), backgroundColor = localAppTheme.current.primaryColor) {
                Box(modifier = Modifier.fillMaxSize().clickableNoRipple {
                    if (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE) {
                        // toMutableList stores a new list, so later taps on temp do not change
                        // what the view model holds.
                        vm.setTypeList(temp.toMutableList())
                    } else {
                        vm.setStatusList(temp.toMutableList())
                    }
                    // The order is sent only after the chosen list has been written back.
                    filterVM.sendOrder(ResetFilterOrder())
                }, contentAlignment = Alignment.Center) {
                    Text(text = "\u786e\u5b9a", color = Color.White, fontSize = 28.sp)
                }
            }
        }
    }
}

/**
 * The key is the string's hash code, an Int.
 */
private fun statusKey(status: String): Any = status.hashCode()
