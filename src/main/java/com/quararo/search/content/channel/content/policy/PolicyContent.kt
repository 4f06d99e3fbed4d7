/*
 * Builds the policy channel screen: a collapsing toolbar with tab and filter controls over the
 * channel list, plus a filter dialog and a sort dialog. One address selection state and three view
 * models for filters, industry and department are created here and passed to the toolbar and
 * dialogs, so every filter request reads the same choices. Two launched effects run while the
 * screen is composed. The first loads any missing config and then turns filter orders into filter
 * requests, and the second clears the selections when isShowAll becomes false. A login state
 * report resets everything and reloads.
 */
package com.quararo.search.content.channel.content.policy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.PriceFilterItem
import com.melrinex.feature.search.content.channel.filter.RegionFilterItem
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.address.choiceLocal
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.view.CollapsingToolbar
import com.melrinex.lib.common.vm.rememberViewModel as rememberVM
import com.melrinex.vendor.channel.login.observeLoginState
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun PolicyContent(vm: PolicyVM) {
    val filterVM = rememberVM { FilterVM() }
    val addressChoice = remember { AddressSelectionState() }
    val industryVM = rememberVM { IndustryVM() }
    val departmentVm = rememberVM { DepartmentVM() }

    observeLoginState { loggedIn ->
        resetAllState(vm, addressChoice, industryVM, departmentVm, loggedIn)

    }
    // Keyed on Unit, so this runs once per entry into composition and loads only the config that
    // is still missing. The collect call then suspends for the life of the effect, so code placed
    // after it would not run.
    LaunchedEffect(Unit) {
        if (vm.tabAndSort == null) vm.loadTypeConfig()
        if (vm.tabs.value.isEmpty()) vm.loadTabConfig()
        filterVM.orders.collect { r ->
            when (r) {
                is ResetFilterOrder ->{
                    // Reset and price orders take the same path: they set show-all and resend
                    // filters built from the current address, industry and department choices. The
                    // department id is null when no department has been chosen.
                    vm.isShowAll = true
                    vm.applyFilters(
                        address = addressChoice.buildAddressJson(),
                        industryParams = industryVM.buildIndustryJson(),
                        departmentId = departmentVm.lastDepartment?.departmentId,
                    )
                }
                is PriceFilterItem -> {
                    vm.isShowAll = true
                    vm.applyFilters(
                        address = addressChoice.buildAddressJson(),
                        industryParams = industryVM.buildIndustryJson(),
                        departmentId = departmentVm.lastDepartment?.departmentId,
                    )
                }
                is RegionFilterItem -> {
                    // A region order only sets isHasError, which shows the sort dialog below.
                    vm.isHasError = true
                }
                else -> Unit
            }
        }
    }
    LaunchedEffect(Unit) {
        // snapshotFlow re-reads isShowAll when snapshot state changes. Because of
        // distinctUntilChanged, a sequence such as true, false, false clears the selections only
        // once. If the starting value is false, the selections are cleared on entry.
        snapshotFlow { vm.isShowAll }
            .distinctUntilChanged()
            .collect { showAll ->
                if (!showAll) {
                    addressChoice.reset()
                    industryVM.reset()
                    departmentVm.reset()
                }
            }
    }
    // Descendants reach the address selection and the filter view model through these locals, not
    // through parameters.
    CompositionLocalProvider(
        choiceLocal provides addressChoice,
        LocalFilterViewModel provides filterVM,
        ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The toolbar is fixed while loading and can collapse only when resetAllowed is true.
            CollapsingToolbar(
                fixed   = vm.isLoading,
                collapsible = vm.resetAllowed,
                toolbar  = { PolicyTabView(vm, filterVM, industryVM, departmentVm) },
                content = { ChannelPageContent(vm) },
            )
            PolicyFilterDialog(vm, filterVM, industryVM, departmentVm, addressChoice)
        }
        if (vm.isHasError){
            // Every way out of this dialog (dismiss request, close, or picking an item) sets
            // isHasError to false, which removes the dialog from composition.
            Dialog(onDismissRequest = { vm.isHasError = false }, properties = DialogProperties(true, true, false)) {
                // These are read inside the dialog, so the options and the highlighted sort follow
                // vm state each time the dialog recomposes.
                val sortList = vm.getSortOptions()
                val selected = vm.sortFilter

                // Picking a sort stores it and reapplies the filters with the current selections,
                // so the sort and the filters are sent together.
                SortDialogContent(
                    sorts = sortList,
                    filter = selected,
                    itemClick = { item ->
                        vm.isHasError = false
                        vm.sortFilter = item
                        vm.applyFilters(
                            address = addressChoice.buildAddressJson(),
                            industryParams = industryVM.buildIndustryJson(),
                            departmentId = departmentVm.lastDepartment?.departmentId,
                        )
                    },
                    closed = { vm.isHasError = false }
                )

            }
        }
    }
}

/**
 * Clears the view model and the address and industry selections, and applies filters with default
 * arguments. It then clears the department, resets the view model again, refreshes and reloads the
 * tab config, in that order.
 */
private fun resetAllState(
    vm: PolicyVM,
    addressChoice: AddressSelectionState,
    industryVM: IndustryVM,
    departmentVm: DepartmentVM,
    loggedIn: Boolean,
) {

    vm.reset2()
    addressChoice.reset()
    industryVM.reset()
    vm.applyFilters()
    departmentVm.reset()
    vm.reset()
    vm.refresh()
    vm.loadTabConfig()
}
