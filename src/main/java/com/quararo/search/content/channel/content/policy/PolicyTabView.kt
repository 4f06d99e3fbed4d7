/*
 * Renders the policy search tab: a fixed bar of four filter buttons above a horizontally scrolling
 * row of policy tabs. It is shown only while the view model's resetAllowed is true. Each filter
 * button toggles PolicyVM.queryParams between its own FilterKind and null, and sets isLoading to
 * match. The tab row reads the tab list from a lifecycle-aware State and compares each entry with
 * vm.selectedTabState to style it. Choosing a new tab clears sortFilter and sends a fresh
 * PriceFilterItem to FilterVM. Some tabs open a landing URL or require a login before they can be
 * selected.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.DepartmentVM
import com.melrinex.feature.search.content.channel.filter.FilterView
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.PriceFilterItem
import com.melrinex.feature.search.content.channel.filter.address.AddressSelectionState
import com.melrinex.feature.search.content.channel.filter.address.choiceLocal
import com.melrinex.feature.search.content.channel.filter.industry.IndustryVM
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import launcher.openUrl

@Composable
fun PolicyTabView(vm: PolicyVM, filterVM: FilterVM, industryVM: IndustryVM, departmentVM: DepartmentVM) {
    // When resetAllowed is false, nothing is composed, not even the filter bar.
    val visible = vm.resetAllowed
    if (visible) {
        val ctx = LocalContext.current
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.background(localAppTheme.current.contentColor)) {
            FilterTabView(vm, industryVM,departmentVM)
            // Collection stops while the lifecycle is below the started state, and each new list
            // triggers recomposition of the readers below.
            val tabs = vm.tabs.collectAsStateWithLifecycle()
            val listState = rememberLazyListState()
            LaunchedEffect(Unit) {
                // indexOf returns -1 when the selected tab is not in the list or the list is still
                // empty, and then no initial scroll is made. Keyed
                // on Unit, this runs once per entry into composition and does not re-scroll when
                // tabs arrive later.
                val index = getTabFilters(tabs).indexOf(vm.selectedTabState)
                if (index >= 0) listState.scrollToItem(index)
            }
            // The row is omitted entirely for an empty list, so the remembered listState has no
            // items until tabs arrive.
            val list = getTabFilters(tabs)
            if (list.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp), state = listState) {
                    // The LazyRow receiver is passed on so that buildTabRow can add its items
                    // outside a composable lambda.
                    buildTabRow(tabs, vm, ctx, filterVM, this)
                }
            }
        }
    }
}

@Composable
private fun FilterTabView(vm: PolicyVM, industryVM: IndustryVM, departmentVM:DepartmentVM) {
    // The address selection comes from a composition local, so an AddressSelectionState must be
    // provided higher in the tree.
    val selectionState: AddressSelectionState = choiceLocal.current
    Row(modifier = Modifier.fillMaxWidth().height(82.dp).background(localAppTheme.current.contentColor), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            // Reading .value during composition subscribes this bar to summary and selection
            // changes.
            val summaryText = selectionState.getSummaryState().value
            val isSelected = selectionState.getHasSelectionState().value
            // Each button is highlighted when queryParams equals its kind. A click on the open
            // kind closes it by setting null and isLoading false. A click on any other kind
            // switches to it and sets isLoading true. For example, with INDUSTRY open, tapping
            // address gives ADDRESS and isLoading true.
            FilterView(modifier = Modifier.weight(1f), summaryText, isSelected, (vm.queryParams == FilterKind.ADDRESS), onClick = {
                    vm.apply {
                    if(vm.queryParams == FilterKind.ADDRESS) {
                        vm.queryParams = null
                        isLoading = false
                    } else {
                        vm.queryParams = FilterKind.ADDRESS
                        isLoading = true
                    }
                }
            })

            FilterView(modifier = Modifier.weight(1f), industryVM.selectedName, industryVM.hasSelection, (vm.queryParams == FilterKind.INDUSTRY), onClick = {
                vm.apply {
                    if(vm.queryParams == FilterKind.INDUSTRY) {
                        vm.queryParams = null
                        isLoading = false
                    } else {
                        vm.queryParams = FilterKind.INDUSTRY
                        isLoading = true
                    }
                }
            })
           // When selectedLabel is "不限", the placeholder "级别" is shown and the button reads as
           // unselected; any other label is shown as is and counts as selected.
           val levelText = if(vm.selectedLabel == "不限") "级别" else vm.selectedLabel
            FilterView(modifier = Modifier.weight(1f), levelText, vm.selectedLabel !="不限", (vm.queryParams == FilterKind.LEVEL), onClick = {
                vm.apply {
                    if(vm.queryParams == FilterKind.LEVEL) {
                        vm.queryParams = null
                        isLoading = false
                    } else {
                        vm.queryParams = FilterKind.LEVEL
                        isLoading = true
                    }
                }
            })
            // Without a lastDepartment, the button shows "政府部门" and is unselected.
            val levelText1 = departmentVM.lastDepartment?.departmentName ?: "政府部门"
            FilterView(modifier = Modifier.weight(1f), levelText1, departmentVM.lastDepartment!=null, (vm.queryParams == FilterKind.DEPARTMENT), onClick = {
                vm.apply {
                    if(vm.queryParams == FilterKind.DEPARTMENT) {
                        vm.queryParams = null
                        isLoading = false
                    } else {
                        vm.queryParams = FilterKind.DEPARTMENT
                        isLoading = true
                    }
                }
            })

        }
    }
}

@Composable
private fun LabelView(modifier: Modifier) {
    // Background and border share the same 6dp rounded shape, so the border follows the gradient's
    // corners.
    Box(modifier.background(
            brush = Brush.horizontalGradient(colors = listOf(Color(0xFFFFF5D7),
                    Color(0xFFEBD495)),), shape = RoundedCornerShape(size = 6.dp)).border(width = 0.6.dp, color = Color(0xFFEFD8AD),
            shape = RoundedCornerShape(size = 6.dp)), contentAlignment = Alignment.TopStart) {
        // The badge text is fixed and does not depend on the tab.
        Text(text = "企业版", modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = Color(0xFF5A2A00), fontSize = 22.sp)
    }
}

@Composable
private fun TabView(policyTabFilter: PolicyTabFilter, isSelected: Boolean, modifier: Modifier) {
    // Background is applied before padding in the modifier chain, so the 20 by 12 dp padding sits
    // inside the coloured rounded area. Selection switches the background, text colour and W600
    // weight together.
    Text(policyTabFilter.name, modifier.background(color = (if(isSelected)0xFFEFF4FD else 0xFFF8F9FA).fromLongCached(), shape = RoundedCornerShape(size =
    8.dp)).wrapContentSize().padding(horizontal = 20.dp, vertical = 12.dp), color = (if(isSelected)0xFF3981F4 else 0xFF63656A).fromLongCached(), fontSize = 26.sp,
        fontWeight = if(isSelected) FontWeight.W600 else null)
}

/**
 * This returns the State's current value, so callers that run during composition or item building
 * see the latest list.
 */
private fun getTabFilters(tabs: State<List<PolicyTabFilter>>) = tabs.value

private fun buildTabRow(tabs: State<List<PolicyTabFilter>>, vm: PolicyVM, ctx: Context, filterVM: FilterVM, lazyListScope: LazyListScope) {
    // The index is only used to add extra padding at the row's two ends.
    lazyListScope.itemsIndexed(getTabFilters(tabs)) { ind, filter ->
        val isSelected = vm.selectedTabState == filter
        // kzoneFlag 为 0 或 1 的标签带“企业版”角标
        if(filter.kzoneFlag == 0 || filter.kzoneFlag == 1) {
            // Flag 0 tabs never select directly. A logged-out user is sent to the login action; in
            // its callback, a null user id opens lpUrl and otherwise the tab is selected. A
            // logged-in user always gets lpUrl opened. Flag 1 tabs follow the same selection path
            // as ordinary tabs.
            Box(modifier = Modifier.clickableNoRipple(onClick = {
                if(filter.kzoneFlag == 0) {
                    if(!getProvider().isLoggedIn()) {
                    getProvider().doLoginAction(ctx, businessSource = "APP综合-政策") {
                            if(getProvider().getUserId() == null) {
                                openUrl(ctx, filter.lpUrl)
                            } else {
                                vm.selectTab(filter)
                            }
                        }
                    } else {
                        openUrl(ctx, filter.lpUrl)
                    }
                } else {
                    // Tapping the already selected tab does nothing. Otherwise the sort is reset
                    // and an empty PriceFilterItem is sent, so the order state starts fresh for
                    // the new tab.
                    if(filter != vm.selectedTabState) {
                        vm.selectedTabState = filter
                        vm.sortFilter = null
                        filterVM.sendOrder(PriceFilterItem())
                    }
                }
            }), contentAlignment = Alignment.TopStart) {
                // The 39dp end padding leaves room for the badge, which sits at the top end, inset
                // 11dp.
                val modifier = Modifier.padding(top = 16.dp, end = 39.dp, bottom = 18.dp)
                TabView(filter, isSelected, modifier)
                // The badge is drawn after TabView, so it overlaps the tab's top corner.
                LabelView(Modifier.align(Alignment.TopEnd).padding(end = 11.dp))
            }

        } else {
            val findOn = Modifier.padding(top = 16.dp, bottom = 18.dp)
            // The first item gets 32dp start padding and the last gets 32dp end padding. For
            // example, with three tabs, index 0 gets start 32 and index 2 gets end 32, while a
            // single tab gets both. Badge tabs take no part in this edge padding.
            val upModifier = findOn.padding(start = if (ind == 0) 32.dp else 0.dp, end = if (ind == getTabFilters(tabs).lastIndex) 32.dp else 0.dp)
            // The click modifier follows the padding, so the padded area is tappable as well as
            // the text.
            TabView(filter, isSelected, upModifier.clickableNoRipple(onClick = {
                if(filter!=vm.selectedTabState) {
                    vm.selectedTabState = filter
                    vm.sortFilter = null
                    filterVM.sendOrder(PriceFilterItem())
                }
            }))
        }
    }

}
