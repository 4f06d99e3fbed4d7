/*
 * Builds the enterprise search channel page by wiring EnterpriseVM to a filter view model, a
 * more-filter view model, an industry view model and an address selection state, then drawing the
 * filter tabs in a collapsing toolbar above the result list and the filter dialog. Orders from the
 * filter panel arrive through filterVM.orders and are routed to submitting the filter, counting
 * matches or querying a URL. A login change resets and reloads both the page and the more-filter
 * data. Load results after the first page drive rights and tab queries, and failures with a high
 * error code send the user to login.
 */
package com.melrinex.feature.search.content.channel.content.enterprise

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM
import com.melrinex.feature.search.content.channel.filter.ConfirmFilterOrder
import com.melrinex.feature.search.content.channel.filter.DateFilterItem
import com.melrinex.feature.search.content.channel.filter.EnterpriseFilterOrder
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.IdeaFilterItem
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.StatusFilterItem
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.address.choiceLocal
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.feature.search.content.channel.view.CollapsingToolbar
import com.melrinex.lib.common.vm.rememberViewModel
import com.melrinex.lib.view.LoadStatus
import com.melrinex.vendor.channel.login.getProvider
import com.melrinex.vendor.channel.login.observeLoginState

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Composable
fun EnterpriseContent(vm: EnterpriseVM) {
    val context = LocalContext.current
    // rememberViewModel keeps these instances across recompositions, so every effect below and the
    // children given them share one instance each.
    val filterVM = rememberViewModel { FilterVM() }
    val moreFilterVM = rememberViewModel { MoreFilterVM() }
    val industryVM = rememberViewModel { IndustryVM() }
    // choice is also handed to descendants through choiceLocal, so the tab view and dialog edit
    // this same selection.
    val choice = remember { AddressSelectionState() }
    // Keyed on vm.total, so it reruns whenever the total changes and pushes the latest count into
    // the more-filter state.
    LaunchedEffect(vm.total) {
        moreFilterVM.setCount(vm.total)
    }
    observeLoginState {
        // Filters are cleared before the list is reset and refreshed, so the reload after a login
        // change starts from an empty filter.
        vm.resetFilter()
        moreFilterVM.refresh()
        vm.reset()
        vm.refresh()
    }

    // 如果外部清空了高级筛选，则更新高级筛选的状态
    LaunchedEffect(vm) {
        // snapshotFlow emits the current value first, so a page that starts unsubmitted clears
        // once at launch; distinctUntilChanged then clears only on a true-to-false transition.
        snapshotFlow { vm.isSubmitted }.distinctUntilChanged().collect {
            if (!it) {
                choice.reset()
                industryVM.reset()
                moreFilterVM.clearAll()
            }
        }
    }
    /**
     * 订阅筛选面板发出的指令
     */
    LaunchedEffect(filterVM) {
        filterVM.orders.collect { item ->
            when (item) {
                is ResetFilterOrder -> vm.submitFilter(choice, industryVM, moreFilterVM)
                is ConfirmFilterOrder -> {
                    // Address keys go in first and industry keys second; because put replaces an
                    // existing key, an industry key wins over an address key with the same name.
                    val additional = buildJsonObject {
                        buildAddressJson(choice).forEach { (k, v) -> put(k, v) }
                        buildIndustryJson(industryVM).forEach { (k, v) -> put(k, v) }
                    }
                    // The match count uses the address and industry JSON, the more-filter
                    // selection and the current keyword together.
                    moreFilterVM.queryCount(additional, moreFilterVM.getSelectionJson(), vm.keyword)
                }
                is DateFilterItem -> {
                    val request = buildJsonObject {
                        put("channelCode", vm.channel.channelCode)
                        put("isHotWord", vm.isReady)
                        put("type", vm.channel.type)
                        put("searchKey", vm.keyword)
                    }
                    moreFilterVM.queryUrl(context, request)
                }
                is StatusFilterItem -> {
                    moreFilterVM.clearAndMarkChanged()
                    // The ConfirmFilterOrder re-enters this same collector, so clearing the status
                    // selection is followed by a fresh count query.
                    filterVM.sendOrder(ConfirmFilterOrder())
                }
                is EnterpriseFilterOrder -> {
                    moreFilterVM.applyBeanSelection(item.filterBean)
                    vm.submitFilter(choice, industryVM, moreFilterVM)
                }
                // Idea items and any unlisted order are ignored.
                IdeaFilterItem -> {}
                else -> {}
            }
        }
    }
    // Reading loadState here makes the effect below restart on every change of load status.
    val loadState = vm.loadState
    LaunchedEffect(loadState) {
        // Nothing happens until the first page has loaded, so earlier load states are skipped.
        if (vm.isFirstPageLoaded && vm.loadState == LoadStatus.SUCCEED) {
            moreFilterVM.queryRights()
            moreFilterVM.loadTabsIfNeeded()
        } else if (vm.isFirstPageLoaded && vm.loadState == LoadStatus.FAILURE) {
            // A missing error counts as -1 and never reaches this branch; for example, code 2003
            // enters it and 1999 does not.
            if ((vm.error?.code ?: -1) >= 2000) {
                if (!getProvider().isLoggedIn()) {
                    // A logged-out user gets the provider's login flow tagged with this page; a
                    // logged-in user goes through the more-filter login path instead.
                    getProvider().doLoginAction(context, "APP综合搜索-企业页签-更多筛选")
                } else {
                    moreFilterVM.openLogin(context)
                }
                // The remaining quantity is zeroed before rights are queried again.
                moreFilterVM.setRemainingQuantity(0)
                moreFilterVM.queryRights()
            }
        }
    }
    CompositionLocalProvider(
        choiceLocal provides choice,
        LocalFilterViewModel provides filterVM
    ) {
        // The toolbar stays fixed while the filter is expanded and can collapse only when search
        // is enabled.
        CollapsingToolbar(
            fixed = vm.isFilterExpanded, collapsible = vm.isSearchEnabled,
            toolbar = {
                EnterpriseFilterTabView(vm, industryVM, moreFilterVM, choice)
            }
        ) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment =  Alignment.TopStart
            ) {
                ChannelPageContent(vm)

                // Drawn after the result list inside the Box, so the dialog sits above it.
                EnterpriseFilterDialog(vm, moreFilterVM, filterVM, industryVM)
            }
        }
    }
}
