/*
 * Draws the row of four filter tabs that open and close the panels shown by ReportFilterDialog.
 * Every tab click toggles the same pair of fields: clicking the open tab clears requestState and
 * loading, and clicking any other tab sets both. requestState holds one value, so at most one tab
 * is expanded at a time.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrinex.feature.search.content.channel.filter.FilterView
import com.melrinex.lib.view.localAppTheme

/**
 * 报告-顶部筛选tab
 * */
@Composable
fun ReportFilterTabView(vm: ReportVM) {
    // When isSubmitDisabledState is false, the whole row is hidden and no tab can open a panel.
    if (vm.isSubmitDisabledState) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(82.dp)
                .background(
                    color = localAppTheme.current.contentColor
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The label appends the count when it is above zero, so a count of 3 gives "报告类型3".
            // The same count drives selected, and requestState drives expanded.
            FilterView(
                modifier = Modifier.weight(1F),
                text = if (vm.reportTypeCount > 0) "报告类型${vm.reportTypeCount}" else "报告类型",
                selected = vm.reportTypeCount > 0,
                expanded = vm.requestState == ReportFilterType.TYPE,
                onClick = {
                    if (vm.requestState == ReportFilterType.TYPE) {
                        //如果当前请求状态是与点击一致，则关闭筛选面板，并且清空请求状态
                        vm.requestState = null
                        // loading must also be cleared, because loading true with a null
                        // requestState still draws FilterContent with an empty body.
                        vm.loading = false
                    } else {
                        // Clicking a tab while another panel is open overwrites requestState, so
                        // the dialog swaps panels without closing.
                        vm.requestState = ReportFilterType.TYPE
                        vm.loading = true
                    }
                }
            )
            // Uses the same toggle as the type tab, keyed on INDUSTRY and industryTypeCount.
            FilterView(
                modifier = Modifier.weight(1F),
                text = if (vm.industryTypeCount > 0) "行业分类${vm.industryTypeCount}" else "行业分类",
                selected = vm.industryTypeCount > 0,
                expanded = vm.requestState == ReportFilterType.INDUSTRY,
                onClick = {
                    if (vm.requestState == ReportFilterType.INDUSTRY) {
                        vm.requestState = null
                        vm.loading = false
                    } else {
                        vm.requestState = ReportFilterType.INDUSTRY
                        vm.loading = true
                    }
                }
            )
            // Shows the chosen date's name, or "发布时间" when publishDate is null. selected follows
            // the same null check.
            FilterView(
                modifier = Modifier.weight(1F),
                text = vm.publishDate?.name ?: "发布时间",
                selected = vm.publishDate != null,
                expanded = vm.requestState == ReportFilterType.DATE,
                onClick = {
                    if (vm.requestState == ReportFilterType.DATE) {
                        vm.requestState = null
                        vm.loading = false
                    } else {
                        vm.requestState = ReportFilterType.DATE
                        vm.loading = true
                    }
                }
            )
            // The label is fixed. selected comes from hasSelection, which the dialog refreshes
            // when the MORE panel closes.
            FilterView(
                modifier = Modifier.weight(1F),
                text = "更多筛选",
                selected = vm.hasSelection,
                expanded = vm.requestState == ReportFilterType.MORE,
                onClick = {
                    if (vm.requestState == ReportFilterType.MORE) {
                        vm.requestState = null
                        vm.loading = false
                    } else {
                        vm.requestState = ReportFilterType.MORE
                        // MORE opens the full-width Dialog instead of FilterContent.
                        vm.loading = true
                    }
                }
            )
        }
    }
}
