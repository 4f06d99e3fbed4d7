/*
 * Lets the user pick a date range from the last 24 months and commit it to StandardVM under
 * whichever date filter is selected. The pending range lives in two local states, start and end.
 * MonthView reports each tapped day through a lambda that moves the pair through a pick-start,
 * pick-end cycle. Only the confirm button writes the pair into the view model, and it then sends
 * ResetFilterOrder through FilterVM.
 */
package com.melrinex.feature.search.content.channel.content.standard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.localAppTheme
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.todayIn

/**
 * The date sheet of the standard filters (implementation date or publish date, after the current
 * filter type): the last two years month by month; the first tap picks the start, the second the
 * end (an earlier day restarts the range). Reset empties the pending range, confirm stores it in
 * the view model and sends the filter order, as the list sheet does.
 */
@Composable
fun StandardMonthFilterContent(vm: StandardVM, filterVM: FilterVM) {
    // This flag picks both the saved range read here and the setter used on confirm, so the two
    // always refer to the same filter type.
    val isImplement = vm.getSelectedOption() == StandardFilterType.IMPLEMENT_DATE
    val saved = if (isImplement) vm.getImplementationDateRange() else vm.getPubDateRange()
    // Keyed on isImplement, so switching the filter type reloads the pending pair from the other
    // saved range. Other recompositions keep the user's unconfirmed picks and do not re-read the
    // saved range.
    var start by remember(isImplement) { mutableStateOf(saved.first) }
    var end by remember(isImplement) { mutableStateOf(saved.second) }
    // Computed once for as long as this composable stays in the composition, so the list of months
    // is fixed when the sheet opens.
    val months = remember {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // Pinning to day 1 means subtracting whole months always lands on the 1st of a month, so
        // no day gets clamped and every entry is a distinct month. If today is the 17th, first is
        // the 1st of this month, and it = 23 gives the 1st of the month 23 months back.
        val first = LocalDate(today.year, today.monthNumber, 1)
        (0 until 24).map { first.minus(DatePeriod(months = it)) }
    }
    Column(Modifier.fillMaxWidth().background(localAppTheme.current.contentColor)) {
        // Weight with fill = false lets the list shrink so the button row below always gets its
        // height, without stretching a short list.
        LazyColumn(Modifier.fillMaxWidth().weight(1f, false)) {
            // Each entry is the 1st of a different month, so its string form is a unique, stable
            // key.
            items(months, key = { it.toString() }) { month ->
                Text(
                    CalendarMath.formatYearMonth(month),
                    modifier = Modifier.padding(start = 32.dp, top = 24.dp, bottom = 12.dp),
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 28.sp
                )
                // For example, tapping the 10th and then the 20th gives 10th–20th; a third tap, or
                // tapping the 5th after the 10th, starts over with that day as start and no end.
                // Tapping the start day again sets end equal to start, which makes a one-day
                // range.
                MonthView(month, start, end) { day ->
                    val s = start
                    if (s == null || end != null || day < s) {
                        start = day
                        end = null
                    } else {
                        end = day
                    }
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 20.dp), verticalAlignment = Alignment.Top) {
            Card(
                modifier = Modifier.padding(start = 32.dp, end = 16.dp).weight(1f).height(72.dp)
                    .border(2.dp, localAppTheme.current.primaryColor, shape = RoundedCornerShape(8.dp)),
                shape = RoundedCornerShape(8.dp), backgroundColor = Color.White
            ) {
                // Reset clears only the pending pair; the view model keeps its saved range until
                // confirm is tapped.
                Box(Modifier.fillMaxSize().clickableNoRipple {
                    start = null
                    end = null
                }, contentAlignment = Alignment.Center) {
                    Text(text = "\u91cd\u7f6e", color = localAppTheme.current.primaryColor, fontSize = 28.sp)
                }
            }
            Card(
                modifier = Modifier.padding(start = 16.dp, end = 32.dp).weight(1f).height(72.dp),
                shape = RoundedCornerShape(8.dp), backgroundColor = localAppTheme.current.primaryColor
            ) {
                Box(Modifier.fillMaxSize().clickableNoRipple {
                    // The pair is stored as it stands, so a start with no end, or two nulls after
                    // reset, is saved too.
                    if (isImplement) vm.setImplementationDateRange(start to end) else vm.setPubDateRange(start to end)
                    filterVM.sendOrder(ResetFilterOrder())
                }, contentAlignment = Alignment.Center) {
                    Text(text = "\u786e\u5b9a", color = Color.White, fontSize = 28.sp)
                }
            }
        }
    }
}
