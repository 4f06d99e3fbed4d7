/*
 * Renders the report channel page: a collapsing toolbar of filter tabs above the page content, a
 * filter dialog and a sort dialog. A FilterVM, shared with children through LocalFilterViewModel,
 * emits orders. One effect collects these orders and applies them to the ReportVM. A second effect
 * loads filter data if none is held yet, and the login observer resets filters and refreshes.
 * Choosing a sort sends ResetFilterOrder back through the same stream, so the collector clears the
 * request state and submits again.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.melrinex.feature.search.content.channel.filter.ConfirmFilterOrder
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.IdeaFilterItem
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.SortFilterItem
import com.melrinex.feature.search.content.channel.filter.TypeFilterItem
import com.melrinex.feature.search.content.channel.view.CollapsingToolbar

import com.melrinex.lib.common.vm.rememberViewModel as viewModel
import com.melrinex.vendor.channel.login.observeLoginState

@Composable
fun ReportContent(vm: ReportVM) {
    val filterViewModel = viewModel { FilterVM() }

    // Keyed on Unit, so the collector starts once when this content enters composition and stays
    // suspended in collect until it leaves.
    LaunchedEffect(Unit) {
        filterViewModel.orders.collect {
            when (it) {
                is ConfirmFilterOrder -> vm.submit()
                is IdeaFilterItem -> {
                    // IdeaFilterItem only clears the request state and loading flag, and never
                    // submits.
                    vm.requestState = null
                    vm.loading = false
                }
                is ResetFilterOrder -> {
                    vm.requestState = null
                    vm.loading = false
                    // State is cleared before submit runs, so the new request does not start from
                    // the previous request's state.
                    vm.submit()
                }
                is SortFilterItem -> {
                    vm.filterVisible = true
                }
                is TypeFilterItem -> vm.resetFilterByType(it.type).also {
                    vm.submit()
                }
                else -> {}
            }
        }
    }

    LaunchedEffect(Unit) {
        // Data is fetched only while filterStateFlow holds null, so filter data already held is
        // kept.
        if (vm.filterStateFlow.value == null) {
            vm.getFilterData()
        }
    }

    // Order matters: filters reset first, the selection flag is recomputed from them, and then the
    // page refreshes.
    observeLoginState {
        vm.resetFilters()
        vm.updateHasSelection()
        vm.refresh()
    }

    CompositionLocalProvider(
        LocalFilterViewModel provides filterViewModel,
    ) {
        // The toolbar is pinned while loading, and it may collapse when submit is disabled or
        // while loading.
        CollapsingToolbar(
            fixed = vm.loading,
            collapsible = vm.isSubmitDisabledState || vm.loading,
            toolbar = {
                ReportFilterTabView(vm)
            },
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                ChannelPageContent(vm)

                ReportFilterDialog(vm, filterViewModel)

                if (vm.filterVisible) {
                    Dialog(
                        onDismissRequest = { vm.filterVisible = false },
                        properties = DialogProperties(
                            dismissOnBackPress = true,
                            dismissOnClickOutside = true,
                            usePlatformDefaultWidth = false,
                        )
                    ) {
                        // A pick closes the dialog, stores sortType and sets moreVisible. It then
                        // sends ResetFilterOrder, which the collector above turns into a cleared
                        // state and a new submit.
                        ReportSortDialogContent(
                            selected = vm.sortType,
                            itemClick = { type ->
                                vm.filterVisible = false
                                vm.sortType = type
                                vm.moreVisible = true
                                filterViewModel.sendOrder(ResetFilterOrder())
                            },
                            closed = { vm.filterVisible = false },
                        )
                    }
                }
            }
        }
    }
}
