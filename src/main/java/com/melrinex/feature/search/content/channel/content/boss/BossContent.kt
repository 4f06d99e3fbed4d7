/*
 * Builds the boss channel page: a collapsing filter toolbar above the channel content, with a
 * filter dialog drawn over it. An address selection state, a filter view model and an industry
 * view model are made once here and shared with the toolbar, the dialog and, through composition
 * locals, deeper children. Listeners keep them in step: reset orders apply the selections to vm, a
 * login change clears filters and refreshes, and vm leaving the requesting state resets the
 * selections.
 */
package com.melrinex.feature.search.content.channel.content.boss

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.address.choiceLocal
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.view.CollapsingToolbar
import com.melrinex.lib.common.vm.rememberViewModel as kViewModel
import com.melrinex.vendor.channel.login.observeLoginState
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun BossContent(vm: BossVM) {
    val addressChoice = remember {
        AddressSelectionState(2)
    }
    val filterVM = kViewModel { newFilterVM() }
    val industryVM = kViewModel { newIndustryChoice() }


    // Keyed on Unit, so this collector starts once on entering composition and is not restarted by
    // recomposition.
    LaunchedEffect(Unit) {
        filterVM.orders.collect { r ->
            if (r is ResetFilterOrder)
                vm.applyFilters(addressChoice, industryVM)
        }
    }
    observeLoginState { resetFilters(vm, addressChoice, industryVM, it) }

    LaunchedEffect(Unit) {
        // snapshotFlow emits the current value first, so a page that starts with requesting false
        // resets both selections at once.
        snapshotFlow { vm.requesting }
            .distinctUntilChanged()
            .collect { required ->
                if (!required) {
                    addressChoice.reset()
                    industryVM.reset()
                }
            }
    }

    // Descendants read addressChoice and filterVM from these locals, so they share the instances
    // the listeners above act on.
    CompositionLocalProvider(
        choiceLocal provides addressChoice,
        LocalFilterViewModel provides filterVM
    ) {
        CollapsingToolbar(
            toolbar = { BoosFilterTabView(vm, addressChoice, industryVM) },
            fixed = vm.filterChanged,
            collapsible = vm.blocked
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                ChannelPageContent(vm)
                // Box draws children in order, so the dialog sits above the page content.
                BossFilterDialog(vm, industryVM)
            }
        }
    }
}


/**
 * Filters and both selections are cleared before vm.reset, and refresh is the last step, after
 * everything has been cleared.
 */
private fun resetFilters(
    vm: BossVM,
    addressChoice: AddressSelectionState,
    industryVM: IndustryVM,
    it: Boolean
) {
    vm.clearFilters()
    addressChoice.reset()
    industryVM.reset()
    vm.reset()
    vm.refresh()
}

private fun newIndustryChoice(): IndustryVM {
    return IndustryVM()
}

private fun newFilterVM(): FilterVM {
    return FilterVM()
}
