/*
 * Draws an address and industry filter header plus a panel that shows the chosen filter's screen.
 * Both composables share two fields on BossVM: selectedFilter picks the tab, and filterChanged
 * says whether the panel is open. The header's tab clicks set or clear both fields, and the
 * panel's dismiss clears both. The header appears only while vm.blocked is true, and the panel
 * appears only while filterChanged is true.
 */
package com.melrinex.feature.search.content.channel.content.boss

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.filter.FilterContent
import com.melrinex.feature.search.content.channel.filter.FilterView
import com.melrinex.feature.search.content.channel.filter.address.AddressChoiceScreen2
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryScreen
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.lib.view.localAppTheme

@Composable
fun BoosFilterTabView(
    vm: BossVM,
    addressChoice: AddressSelectionState,
    industryVM: IndustryVM
) {
    if (!vm.blocked) {
        return// 不禁上滑 就没有 tab
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(82.dp)
            .background(localAppTheme.current.contentColor),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 地址 和 行业
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            FilterView(
                Modifier.weight(1f),
                text = addressChoice.getSummaryState().value,
                selected = addressChoice.getHasSelectionState().value,
                expanded = vm.selectedFilter == BossFilterTab.ADDRESS,
                onClick = {
                    if (vm.selectedFilter == BossFilterTab.ADDRESS) {
                        vm.selectedFilter = null
                        vm.filterChanged = false
                    } else {
                        vm.selectedFilter = BossFilterTab.ADDRESS
                        vm.filterChanged = true
                    }
                }
            )
            FilterView(
                Modifier.weight(1f),
                text = industryVM.selectedName,
                selected = industryVM.hasSelection,
                expanded = vm.selectedFilter == BossFilterTab.INDUSTRY,
                onClick = {
                    if (vm.selectedFilter == BossFilterTab.INDUSTRY) {
                        vm.selectedFilter = null
                        vm.filterChanged = false
                    } else {
                        vm.selectedFilter = BossFilterTab.INDUSTRY
                        vm.filterChanged = true
                    }
                }
            )
        }
    }
}

@Composable
fun BossFilterDialog(
    vm: BossVM,
    industryVM: IndustryVM
) {
    // Draws nothing unless a tab click has opened a panel; dismissing clears this flag and
    // selectedFilter, so the header collapses together with the panel.
    if (!vm.filterChanged) {
        return
    }
    FilterContent(dismiss = {
        vm.selectedFilter = null
        vm.filterChanged = false
    }) {
        // The panel's content follows selectedFilter, so a tab switch redraws it in place.
        when (vm.selectedFilter) {
            BossFilterTab.ADDRESS -> {
                AddressChoiceScreen2()
            }

            BossFilterTab.INDUSTRY -> {
                IndustryScreen(industryVM)
            }

            // The shown handlers always set both fields together, so they never leave the panel
            // open while selectedFilter is null.
            null -> {}
        }
    }
}
