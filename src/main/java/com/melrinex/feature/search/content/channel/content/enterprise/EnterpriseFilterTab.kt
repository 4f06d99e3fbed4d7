/*
 * Shows the enterprise search's row of three filter buttons (address, industry, more) and a dialog
 * holding the panel for the button that is open. Both composables share two fields on
 * EnterpriseVM: pendingFilter says which panel is chosen, and isFilterExpanded says whether the
 * dialog is shown. A button tap sets or clears both fields, and the dialog reads them to pick its
 * content. Closing the dialog clears both fields and may send a reset order to FilterVM.
 */
package com.melrinex.feature.search.content.channel.content.enterprise

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.MoreFilterScreen
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM
import com.melrinex.feature.search.content.channel.filter.FilterContent
import com.melrinex.feature.search.content.channel.filter.FilterView
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.address.AddressChoiceScreen
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.industry.IndustryScreen
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.lib.view.localAppTheme

/**
 * Draws nothing unless isFilterExpanded is true, even when pendingFilter is set.
 */
@Composable
internal fun EnterpriseFilterDialog(
    vm: EnterpriseVM,
    filterMoreFilterVM: MoreFilterVM,
    filterVM: FilterVM,
    industryVM: IndustryVM
) {
    if (vm.isFilterExpanded) {
        // pendingFilter must be read before it is cleared at the end of this lambda; clearing it
        // first would make the MORE check below always fail, so the reset would never be sent.
        FilterContent(dismiss = { // 关闭弹窗
            vm.isFilterExpanded = false
            if (vm.pendingFilter == EnterpriseTab.MORE) { // 当筛选了状态要重置时
                if (filterMoreFilterVM.isChanged) {
                    // Only a MORE panel whose VM reports isChanged sends ResetFilterOrder; closing
                    // the address or industry panel sends nothing.
                    filterVM.sendOrder(ResetFilterOrder())
                }
            }
            vm.pendingFilter = null
        }) {
            // A null pendingFilter leaves the dialog body empty.
            when (vm.pendingFilter) {
                EnterpriseTab.ADDRESS -> AddressChoiceScreen()
                EnterpriseTab.INDUSTRY -> IndustryScreen(industryVM)
                EnterpriseTab.MORE -> MoreFilterScreen(filterMoreFilterVM)
                null -> {}
            }
        }
    }
}

/**
 * The whole bar is skipped while isSearchEnabled is false.
 */
@Composable
internal fun EnterpriseFilterTabView(
    vm: EnterpriseVM,
    industryVM: IndustryVM,
    filterMoreFilterVM: MoreFilterVM,
    choice: AddressSelectionState
) {
    if (vm.isSearchEnabled) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(82.dp)
                .background(localAppTheme.current.contentColor),//顶部标签栏背景色
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each FilterView has weight 1f, so the three buttons split the row's width equally.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Label and highlight come from the address selection state, and the arrow shows
                // as expanded only while this tab is the pending one.
                FilterView(
                    modifier = Modifier.weight(1f),
                    text = choice.getSummaryState().value,
                    selected = choice.getHasSelectionState().value,
                    expanded = vm.pendingFilter == EnterpriseTab.ADDRESS,
                ) { // 地址筛选按钮事件
                    // A tap on the open tab closes it. A tap on another tab sets pendingFilter
                    // directly and keeps the dialog open, so only its content changes. The
                    // dialog's dismiss lambda does not run in that case.
                    if (vm.pendingFilter == EnterpriseTab.ADDRESS) {
                        vm.pendingFilter = null
                        vm.isFilterExpanded = false
                    } else {
                        vm.pendingFilter = EnterpriseTab.ADDRESS
                        vm.isFilterExpanded = true
                    }
                }
                // Same toggle as the address button, keyed on INDUSTRY, with text and highlight
                // read from industryVM.
                FilterView(
                    modifier = Modifier.weight(1f),
                    text = industryVM.selectedName,
                    selected = industryVM.hasSelection,
                    expanded = vm.pendingFilter == EnterpriseTab.INDUSTRY,
                ) { // 行业筛选按钮事件
                    if (vm.pendingFilter == EnterpriseTab.INDUSTRY) {
                        vm.pendingFilter = null
                        vm.isFilterExpanded = false
                    } else {
                        vm.pendingFilter = EnterpriseTab.INDUSTRY
                        vm.isFilterExpanded = true
                    }
                }
                // Same toggle keyed on MORE. Leaving MORE by tapping another tab skips the reset
                // that dismissing the dialog would send.
                FilterView(
                    modifier = Modifier.weight(1f),
                    text = filterMoreFilterVM.title,
                    selected = filterMoreFilterVM.isFilterActive,
                    expanded = vm.pendingFilter == EnterpriseTab.MORE,
                ) { // 更多筛选按钮事件
                    if (vm.pendingFilter == EnterpriseTab.MORE) {
                        vm.pendingFilter = null
                        vm.isFilterExpanded = false
                    } else {
                        vm.pendingFilter = EnterpriseTab.MORE
                        vm.isFilterExpanded = true
                    }
                }
            }
        }
    }
}
