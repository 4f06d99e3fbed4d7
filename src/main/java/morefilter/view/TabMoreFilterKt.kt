/*
 * Renders one more-filter tab in Compose. TabMoreFilterContent picks a layout for each MoreFilter
 * (the registration_status group view, a two-choice single-select row or a titled item layout) and
 * places dividers between the sections. Item clicks in CreateFilterItem and MoreFilterSingleView
 * first pass checkAccess on the LocalMoreFilter view model. They then change FilterItem.isCheck
 * flags in place, call applySelection with the view model's tabs and send a ConfirmFilterOrder
 * through LocalFilterViewModel. Both view models are read from composition locals, so these
 * composables need providers for them higher in the tree.
 */
package morefilter.view

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.FilterItem
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.MoreFilter
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.TabMoreFilter
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.LocalMoreFilter
import com.melrinex.feature.search.content.channel.filter.ConfirmFilterOrder
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel

/**
 * True only for a non-multiple filter with componentType 1 and exactly two items. For example,
 * isMultiple false, componentType 1 and a two-item list give true, while a null list compares null
 * with 2 and gives false.
 */
private fun MoreFilter.isTwoChoiceSingle(): Boolean {
    return !isMultiple && componentType == 1 && list?.size == 2
}

@Composable
private fun ContentDivider() {
    // A full-width 1dp line that separates filter sections inside the expanded tab.
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = 0xFFEFF2F6.fromLongCached(),
        thickness = 1.dp,
    )
}

@Composable
private fun CreateFilterItem(filter: MoreFilter, item: FilterItem, onClick: (() -> Unit)? = null) {
    val context = LocalContext.current
    val viewModel = LocalMoreFilter.current
    val filterViewModel = LocalFilterViewModel.current
    // The callback is remembered on the click hook, both view models, the filter and the context,
    // so it is rebuilt when any of these change. The clicked item comes in as the argument, so the
    // callback is shared by every item of this filter.
    val onItemClick: (FilterItem) -> Unit = remember(onClick, viewModel, filter, context, filterViewModel) {
        { value: FilterItem ->
            if (viewModel.checkAccess(filter.isPermission, context)) {
                // The target state is taken before the clearing steps below. The clicked item
                // therefore ends up with the inverse of the state it had when clicked, whatever
                // those steps do to the list.
                val newState = !value.isCheck
                if (filter.isMultiple) {
                    // Multi-choice rule:
                    // if clicked item is the "unlimited/all" option (code null/empty), clear others;
                    // if clicked other options, deselect the unlimited option (code null/empty).
                    val isUnlimitedOrAll = value.code.isNullOrEmpty()
                    // Checking the unlimited option clears the whole filter first. Unchecking it
                    // leaves the other options as they are.
                    if (isUnlimitedOrAll) {
                        if (!value.isCheck) {
                            filter.unCheck()
                        }
                    } else if (!value.isCheck) {
                        // This runs only when a concrete option goes from unchecked to checked:
                        // the first item with a null or empty code is switched off. Unchecking a
                        // concrete option does not turn the unlimited option back on.
                        filter.list?.firstOrNull { it.code.isNullOrEmpty() }?.isCheck = false
                    }
                } else {
                    // 单选时先清空其它选项
                    filter.unCheck()
                }
                // Single-select filters were cleared just above, so at most the clicked item stays
                // checked.
                value.isCheck = newState
                // The caller's hook runs after the flag is set, so a hook such as verifyState sees
                // the new item state.
                onClick?.invoke()
                // The view model is synced before the confirm order is sent, so whoever handles
                // the order reads the updated selection.
                viewModel.applySelection(viewModel.tabs.value)
                filterViewModel.sendOrder(ConfirmFilterOrder())
            }
        }
    }
    FilterView(item, onClick = onItemClick)
}

@Composable
private fun MoreFilter.FilterItemsView(onClick: (() -> Unit)? = null) {
    // A null or empty item list renders nothing, not even an empty layout.
    val list = this.list ?: return
    if (list.isEmpty()) {
        return
    }
    moreFilterLayout(moreFilter = this) { item ->
        CreateFilterItem(this, item, onClick)
    }
}

@Composable
private fun MoreFilter.GroupMoreFilterStateView(
) {

    //this代表MoreFilter
    val list1 = this.list1

    val viewModel = LocalMoreFilter.current
    val filterViewModel = LocalFilterViewModel.current

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FilterTitleView(name.orEmpty(), isShowRight)
        list1?.forEachIndexed { index, filter ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                //checkView分为左边的checkView和右边的CreateFilterItem
                stateLayout(check = {

                    Box(
                        modifier = Modifier.padding(end = 34.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Only a filterState of 0 checks the group on click. Any non-zero state
                        // clears it.
                        CheckView(name = filter.tab_name.orEmpty(), type = filter.filterState) {
                            // 1. flip the group's state on click
                            if (filter.filterState == 0) {
                                filter.check()
                            } else {
                                filter.unCheck()
                            }

                            // 2. ask the group to re-derive its own state
                            filter.verifyState()

                            // 3. sync the new lists into MoreFilterVM and publish a ConfirmFilterOrder
                            viewModel.applySelection(viewModel.tabs.value)
                            filterViewModel.sendOrder(ConfirmFilterOrder())
                        }
                    }

                }, filter) { item ->

                    CreateFilterItem(
                        this@GroupMoreFilterStateView,
                        item
                    ) {
                        // This hook runs inside CreateFilterItem after the item flag flips and
                        // before applySelection. The sub-group's state is therefore re-derived
                        // from the new item state before the view model is synced.
                        filter.verifyState()
                    }
                }
            }
            // A white 18dp spacer separates sub-groups and is left out after the last one.
            if (index != list1.lastIndex) {
                Divider(
                    modifier = Modifier.height(18.dp),
                    color = Color.White,
                )
            }

        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MoreFilter.MoreFilterSingleView() {

    val viewModel = LocalMoreFilter.current
    val filterViewModel = LocalFilterViewModel.current
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .padding(bottom = 12.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                name.orEmpty(),
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(vertical = 20.dp),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 26.sp,
                fontWeight = FontWeight.W600,
            )

            // Optional view to the right of the title, shown only when isShowRight is set.
            if (isShowRight) {
                RightView(modifier = Modifier.padding(start = 4.dp))
            }
        }
        FlowRow(
            modifier = Modifier.wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // A separate callback is remembered for each item, but its keys leave out the item,
            // which comes in as the argument at click time.
            list?.forEach { item1 ->
                val onItemClick: (FilterItem) -> Unit =
                    remember(viewModel, this@MoreFilterSingleView, context, filterViewModel) {
                        { value: FilterItem ->
                            if (!value.isCheck) {
                                if (viewModel.checkAccess(this@MoreFilterSingleView.isPermission, context)) {
                                    // The filter is cleared and then the clicked item is set. It
                                    // was unchecked, so the negation sets it to true.
                                    this@MoreFilterSingleView.unCheck()
                                    value.isCheck = !value.isCheck
                                    viewModel.applySelection(viewModel.tabs.value)
                                    filterViewModel.sendOrder(ConfirmFilterOrder())
                                }
                            }
                        }
                    }
                // A fixed width of 164dp keeps the options the same size within the FlowRow.
                FilterView(
                    item1,
                    Modifier.width(164.dp),
                    onItemClick
                )
            }
        }

    }
}

@Composable
private fun MoreFilter.MoreFilterView(isShowTitle: Boolean) {
    Column(
        modifier = Modifier
            .padding(bottom = 24.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Static mode passes false because the tab name is already shown above as the heading.
        if (isShowTitle) {
            FilterTitleView(
                name = name.orEmpty(),
                showRight = isShowRight
            )
        }
        FilterItemsView()
    }
}

@Composable
fun TabMoreFilterContent(data: TabMoreFilter) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered with no key, so the mode is decided on first composition and kept even if
        // data later holds a different number of filters.
        val isStaticMode = remember { data.tab_list?.size == 1 }

        if (isStaticMode) {
            Text(
                data.tab_name.orEmpty(),
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(vertical = 24.dp),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 32.sp,
                fontWeight = FontWeight.W600,
            )
            // Static mode guarantees exactly one entry, so firstOrNull is non-null here. That
            // single filter is shown without its own title.
            data.tab_list?.firstOrNull()!!.MoreFilterView(false)
        } else {

            // In the expandable mode the tab name becomes a header whose click flips
            // data.isExpand.
            TabTitleView(
                name = data.tab_name.orEmpty(),
                showRight = data.isShowRight,
                expandMore = data.isExpand,
                onClick = remember(data) { { data.isExpand = !data.isExpand } }
            )

            if (data.isExpand) {
                data.tab_list?.forEachIndexed { index, moreFilter ->
                    if (index == 0) {
                        // The top divider is drawn once, before the first section.
                        ContentDivider()
                        //当前不是最后一个且下一个是两个选项的moreFilter，或第一个就是两个选项的moreFilter时，用空的divider弥补
                        if (index != data.tab_list!!.lastIndex && data.tab_list!![index + 1].isTwoChoiceSingle()
                            || index == 0 && data.tab_list!![0].isTwoChoiceSingle()
                        ) {
                            // An extra white 18dp spacer is added under the top divider when the
                            // first or second filter is a two-choice row. For [A, B] with only B
                            // two-choice, the first term is true because index 0 is not the last
                            // index.
                            Divider(
                                modifier = Modifier.height(18.dp),
                                color = Color.White,
                            )
                        }
                    }
                    // This code selects the group view before the two-choice check, so such a
                    // filter never uses the single-select row.
                    if (moreFilter.code == "registration_status") {
                        moreFilter.GroupMoreFilterStateView()
                    } else if (moreFilter.isTwoChoiceSingle()) {
                        moreFilter.MoreFilterSingleView()
                    } else {
                        // Generic sections draw their own divider above, except the first, which
                        // already sits under the top divider.
                        if (index != 0) {
                            ContentDivider()
                        }
                        moreFilter.MoreFilterView(true)
                        //当前的divider与上一个divider位置是同一个，所以当前的判断是看下一个
                        if (index != data.tab_list!!.lastIndex) {
                            //要是当前不是最后一个，且下一个是两个选项的moreFilter，则补一个divider和一个空的divider
                            if (data.tab_list!![index + 1].isTwoChoiceSingle()) {
                                // Two-choice rows draw no divider of their own, so the section
                                // before one supplies a divider and a white spacer. For [A
                                // generic, B two-choice, C generic] the output is: top divider, A,
                                // divider and spacer, B's row, divider, C.
                                ContentDivider()
                                Divider(
                                    modifier = Modifier.height(18.dp),
                                    color = Color.White,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
