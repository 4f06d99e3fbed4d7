/*
 * Shows the open filter panel while vm.loading is true, picking it from vm.requestState. MORE
 * opens a full-width Dialog, and every other type renders inside FilterContent. Each way of
 * closing a panel clears both loading and requestState.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import loading.LoadingDialog
import com.melrinex.lib.view.LoadStatus
import app.search.filter.PublicDateFilterScreen
import com.melrinex.feature.search.content.channel.content.report.filter.FilterScreen
import com.melrinex.feature.search.content.channel.filter.FilterContent
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import unnamed.MoreFilterScreen

@Composable
fun ReportFilterDialog(vm: ReportVM, filterVM: FilterVM) {
    // Nothing renders unless loading is true, so the tab row must set loading along with
    // requestState.
    if (vm.loading) {
        if (vm.requestState == ReportFilterType.MORE) {
            // Outside taps and back press are disabled, so this panel closes through
            // MoreFilterScreen's callback.
            Dialog(
                onDismissRequest = {
                    vm.loading = false
                    vm.requestState = null
                }, properties = DialogProperties(
                    dismissOnClickOutside = false, dismissOnBackPress = false, usePlatformDefaultWidth = false
                )
            ) {
                // The loading overlay sits over the screen only while loadState is LOADING.
                if (vm.loadState == LoadStatus.LOADING) LoadingDialog {}
                MoreFilterScreen(vm, filterVM) { size ->
                    if (size > 0) {
                        // Only a size above zero restores the memo and sends filterVM a reset
                        // order; zero skips both.
                        vm.restoreMemo()
                        filterVM.sendOrder(
                            ResetFilterOrder()
                        )
                    }
                    vm.loading = false
                    vm.requestState = null //当用户确定时，清空请求状态
                    // Runs after the state is cleared, so the "more" tab's selected flag reflects
                    // the final choice.
                    vm.updateHasSelection()
                }
            }
        } else {
            FilterContent(dismiss = {
                vm.loading = false
                vm.requestState = null
            }) {
                // MORE is handled by the branch above, and null means no tab is open, so both draw
                // an empty body.
                when (vm.requestState) {
                    // TYPE and INDUSTRY share FilterScreen and are told apart only by index 0 or
                    // 1.
                    ReportFilterType.TYPE -> FilterScreen(vm, filterVM, 0)
                    ReportFilterType.DATE -> PublicDateFilterScreen.PublicDateFilterContentScreen(vm)
                    ReportFilterType.INDUSTRY -> FilterScreen(vm, filterVM, 1)
                    ReportFilterType.MORE -> {}
                    null -> {}
                }
            }
        }
    }
}
