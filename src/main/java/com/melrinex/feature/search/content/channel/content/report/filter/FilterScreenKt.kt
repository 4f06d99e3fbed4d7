/*
 * Shows a selectable list of report filter options that fills the available height, then a divider
 * and BottomView below it. The options come from the report view model's filter state, choosing
 * between two lists by `type`. Tapping a row flips that option's `check` flag in place and sends a
 * ConfirmFilterOrder to the filter view model. Row icons, text color and weight follow the same
 * flag.
 */
package com.melrinex.feature.search.content.channel.content.report.filter

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconReportCheck
import feature.search.drawables.iconReportUncheck


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melrinex.feature.search.content.channel.content.report.KeyValue
import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.filter.ConfirmFilterOrder
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import org.jetbrains.compose.resources.painterResource

@Composable
fun FilterScreen(vm: ReportVM, filterVM: FilterVM, type: Int) {

    // The state can be null, and so can its lists; a null list reaches addFilterItems and is drawn
    // as no rows.
    val state by vm.filterStateFlow.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxWidth()) {
        // The weight lets the list take all height left over by the divider and BottomView, which
        // keeps them at the bottom.
        Column(modifier = Modifier.weight(1f)) {
            // Only 0 selects report_type; every other value, including unexpected ones, selects
            // industry_algo.
            if (type == 0) {
                FilterContent(state?.report_type?.list, filterVM)
            } else {
                FilterContent(state?.industry_algo?.list, filterVM)
            }
        }

        Divider(modifier = Modifier.fillMaxWidth(), color = 4293915382L.fromLongCached(), thickness = 1.dp)

        BottomView(vm, filterVM, type)
    }

}

@Composable
private fun FilterContent(list: List<KeyValue>?, filterVM: FilterVM) {

    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        addFilterItems(list, filterVM, this)
    }

}

/**
 * Takes the LazyListScope as a parameter so the items can be added from a plain function; orEmpty
 * makes a missing list produce zero rows instead of failing.
 */
private fun addFilterItems(list: List<KeyValue>?, filterVM: FilterVM, scope: LazyListScope) {
    val list2 = list.orEmpty()
    scope.items(list2) { item ->
        Divider(modifier = Modifier.fillMaxWidth(), color = 4293915382L.fromLongCached(), thickness = 1.dp)
        ItemView(item) {
            // toggles the captured item; an unset check counts as unchecked
            item.check = if (item.check == null) true else !item.check!!
            // A new order is sent on every tap, after the shared KeyValue object has already been
            // changed.
            filterVM.sendOrder(ConfirmFilterOrder())
        }
    }
}

@Composable
private fun ItemView(value: KeyValue, onClick: (KeyValue) -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(92.dp)
        .padding(horizontal = 32.dp)
        .clickableNoRipple {
            onClick(value)
        }
        , verticalAlignment = Alignment.CenterVertically) {
        // Only true counts as checked; both null and false show the unchecked icon.
        val drawable = if (value.check == true) {
            DrawableRes.iconReportCheck
        } else {
            DrawableRes.iconReportUncheck
        }
        Image(painter = painterResource(drawable), null, modifier = Modifier.size(32.dp))
        // A null name shows as empty text. Checked rows use the primary color and SemiBold, and
        // the rest use the background color and the default weight.
        Text(value.name.orEmpty(), modifier = Modifier.padding(start = 16.dp), color = if (value.check == true) {
                localAppTheme.current.primaryColor
            } else {
                localAppTheme.current.backgroundColor
            }, fontSize = 28.sp, fontWeight = if (value.check == true) FontWeight.SemiBold else null)
    }
}
