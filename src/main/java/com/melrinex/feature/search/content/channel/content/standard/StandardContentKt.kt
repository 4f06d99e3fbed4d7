/*
 * Builds the standard channel search screen: a collapsing toolbar with filter tabs, over a box
 * that stacks the page content and a filter dialog. A FilterVM is remembered here and shared with
 * descendants through LocalFilterViewModel. Effects link StandardVM to events: a filter reset
 * order, the filter panel closing, and a login state change.
 */
package com.melrinex.feature.search.content.channel.content.standard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.view.CollapsingToolbar
import com.melrinex.lib.common.vm.rememberViewModel
import com.melrinex.vendor.channel.login.observeLoginState

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun StandardContent(vm: StandardVM) {

    val filterVM = rememberViewModel { FilterVM() }

    // Keyed on Unit, so collection starts once on entering composition and lasts until the
    // composable leaves; orders other than ResetFilterOrder are ignored.
    LaunchedEffect(Unit) {
        filterVM.orders.collect { order ->
            when (order) {
                is ResetFilterOrder -> {
                    // The dirty flag is set before onFilterReset runs, so that call already sees
                    // it as true.
                    vm.setDirty(true)
                    vm.onFilterReset()
                }
                else -> {}
            }
        }
    }

    // Apply the filter once the filter panel is no longer expanded
    LaunchedEffect(Unit) {
        // snapshotFlow emits its current value first, so if the panel starts closed, applyFilter
        // runs once at launch; distinctUntilChanged drops repeated values.
        snapshotFlow { vm.isShowFilterDialog() }.distinctUntilChanged().collect { expand ->
            if (!expand) {
                vm.applyFilter()
            }
        }
    }

    // Reset and reload the content whenever the login state changes
    observeLoginState {
        vm.setSearchTriggered(false)
        vm.setDirty(false)
        vm.applyFilter()
        vm.clearFilters()
        vm.refresh()
    }

    CompositionLocalProvider(LocalFilterViewModel provides filterVM) {
        CollapsingToolbar(vm.isShowFilterDialog(), vm.getSearchEnabled(), toolbar = {
            StandardFilterTabView(vm)
        }, content = {
            Box(modifier = Modifier.fillMaxSize(), Alignment.TopStart) {
                ChannelPageContent(channelVm = vm)
                // Drawn after ChannelPageContent in the same Box, so the dialog sits on top of it.
                StandardFilterDialog(vm = vm, filterVM = filterVM)
            }
        })
    }
}
