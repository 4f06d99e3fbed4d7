/*
 * Draws a filter bar of four tabs and the dialog that opens below it, both driven by shared
 * StandardVM state. The tab bar writes the selected option and the show-dialog flag. The dialog
 * reads those values to decide whether to appear and what to show, and clears both on dismiss. The
 * bar is drawn only while search is enabled, but the dialog checks only its own flag.
 */
package com.melrinex.feature.search.content.channel.content.standard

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
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.lib.view.localAppTheme

/**
 * The dialog body depends on the selected option: the status and type filters share one list-style
 * content, and the two date filters share a month-based content.
 */
@Composable
fun StandardFilterDialog(
    vm: StandardVM,
    filterVM: FilterVM,
) {
    if (vm.isShowFilterDialog()) {
        FilterContent(
            dismiss = {
                vm.setShowFilterDialog(false)
                vm.setSelectedOption(null)
            }
        ) {
            when (vm.getSelectedOption()) {
                StandardFilterType.STANDARD_STATUS, StandardFilterType.STANDARD_TYPE -> {
                    StandardFilterContent(
                        vm, filterVM
                    )
                }

                StandardFilterType.IMPLEMENT_DATE, StandardFilterType.PUBLISH_DATE -> {
                    StandardMonthFilterContent(
                        vm, filterVM
                    )
                }

                // If the flag is true while no option is selected, the dialog shows with an empty
                // body.
                null -> {}
            }
        }
    }
}

// Clicking the active tab closes the dialog; clicking another tab selects it and opens the dialog.
@Composable
fun StandardFilterTabView(
    vm: StandardVM,
) {
    // The whole bar is skipped when search is disabled, but StandardFilterDialog does not check
    // this flag.
    if (vm.getSearchEnabled()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(82.dp)
                .background(localAppTheme.current.contentColor),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Each tab gets weight 1f, so the four tabs split the width equally. The selected
                // flag marks a tab whose filter has values, and expanded marks the tab whose
                // dialog is open.
                FilterView(
                    modifier = Modifier.weight(1f),
                    "\u6807\u51c6\u72b6\u6001",
                    selected = vm.getStatusList().isNotEmpty(),
                    expanded = (vm.getSelectedOption() == StandardFilterType.STANDARD_STATUS)
                ) {
                    // The option is set inside the argument expression, before the flag is
                    // written. For example, with STANDARD_TYPE open, clicking this tab sets
                    // STANDARD_STATUS and passes true, so the dialog switches content without
                    // closing.
                    vm.setShowFilterDialog(
                        if (vm.getSelectedOption() == StandardFilterType.STANDARD_STATUS) {
                            vm.setSelectedOption(null)
                            false
                        } else {
                            vm.setSelectedOption(StandardFilterType.STANDARD_STATUS)
                            true
                        }
                    )
                }
                FilterView(
                    modifier = Modifier.weight(1f),
                    "\u6807\u51c6\u7c7b\u578b",
                    selected = vm.getTypeList().isNotEmpty(),
                    expanded = (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE)
                ) {
                    vm.setShowFilterDialog(
                        if (vm.getSelectedOption() == StandardFilterType.STANDARD_TYPE) {
                            vm.setSelectedOption(null)
                            false
                        } else {
                            vm.setSelectedOption(StandardFilterType.STANDARD_TYPE)
                            true
                        }
                    )
                }
                // This tab counts as selected only when both ends of the range are non-null, so a
                // range of (start, null) leaves it unselected.
                FilterView(
                    modifier = Modifier.weight(1f),
                    "\u5b9e\u65bd\u65e5\u671f",
                    selected = (vm.getImplementationDateRange().first != null && vm.getImplementationDateRange().second != null),
                    expanded = (vm.getSelectedOption() == StandardFilterType.IMPLEMENT_DATE)
                ) {
                    vm.setShowFilterDialog(
                        if (vm.getSelectedOption() == StandardFilterType.IMPLEMENT_DATE) {
                            vm.setSelectedOption(null)
                            false
                        } else {
                            vm.setSelectedOption(StandardFilterType.IMPLEMENT_DATE)
                            true
                        }
                    )
                }
                // The publish range uses the same both-ends-non-null rule as the implementation
                // range.
                FilterView(
                    modifier = Modifier.weight(1f),
                    "\u53d1\u5e03\u65e5\u671f",
                    selected = (vm.getPubDateRange().first != null && vm.getPubDateRange().second != null),
                    expanded = (vm.getSelectedOption() == StandardFilterType.PUBLISH_DATE)
                ) {
                    vm.setShowFilterDialog(
                        if (vm.getSelectedOption() == StandardFilterType.PUBLISH_DATE) {
                            vm.setSelectedOption(null)
                            false
                        } else {
                            vm.setSelectedOption(StandardFilterType.PUBLISH_DATE)
                            true
                        }
                    )
                }
            }
        }
    }
}
