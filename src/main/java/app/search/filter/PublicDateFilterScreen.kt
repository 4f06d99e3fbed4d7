/*
 * Renders a single-choice list of publish-date options for a report search filter: a no-limit row
 * first, then one row per entry in the filter's publish_date list. PublicDateFilterContentScreen
 * collects vm.filterStateFlow and passes each option to LevelView, which draws the row and reports
 * taps. A tap on an unselected row writes the choice into vm.publishDate and then sends a
 * ResetFilterOrder through the LocalFilterViewModel. Which row is selected is worked out again on
 * each composition by comparing every row with vm.publishDate.
 */
package app.search.filter

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.content.channel.content.report.Filter
import com.melrinex.feature.search.content.channel.content.report.KeyValue
import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import icons.ExpandIcons

object PublicDateFilterScreen {

    @Composable
    fun LevelView(value: KeyValue?, selected: Boolean, click: (KeyValue?) -> Unit) {
        // A null value stands for the no-limit row and gets the fixed fallback label; otherwise
        // the KeyValue's own name is shown.
        val name = value?.name ?: "不限"

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .padding(start = 32.dp, end = 16.dp).run {
                    clickableNoRipple {
                        // Tapping the row that is already selected does nothing, so the callback
                        // and its filter reset only run when the choice actually changes.
                        if (!selected) {
                            click(value)
                        }
                    }
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A selected row uses the theme's primary color and weight W600; any other row uses a
            // fixed dark color and the default weight.
            val fontColor = if (selected) localAppTheme.current.primaryColor else 0xFF0A0A17.fromLongCached()

            Text(
                text = name,
                color = fontColor,
                fontSize = 28.sp,
                fontWeight = if (selected) FontWeight.W600 else null,
            )
            // Only the selected row gets the check icon, tinted to match its text.
            if (selected) {
                Image(
                    imageVector = ExpandIcons.check,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp, 40.dp),
                    colorFilter = ColorFilter.tint(localAppTheme.current.primaryColor)
                )
            }

        }
    }


    @Composable
    fun PublicDateFilterContentScreen(vm: ReportVM) {
        // Provided through composition locals; each tap handler uses it to broadcast a filter
        // reset after updating vm.publishDate.
        val filterOrder = LocalFilterViewModel.current
        // Lifecycle-aware collection stops while the screen is below STARTED, and each newly
        // emitted filter recomposes the list.
        val filterState = vm.filterStateFlow.collectAsStateWithLifecycle()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(localAppTheme.current.contentColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // While the filter state is null the column stays empty, so not even the no-limit row
            // is drawn.
            currentFilter(filterState)?.let {
                Divider(
                    modifier = Modifier.fillMaxWidth(),
                    color = 0xFFEDEDED.fromLongCached(),
                    thickness = 1.dp
                )
                // The no-limit row counts as selected exactly when publishDate is null; if
                // publishDate is non-null but matches no list entry, no row is selected.
                val notLimitedSelected = vm.publishDate == null
                LevelView(null, notLimitedSelected) {
                    vm.publishDate = null
                    filterOrder.sendOrder(ResetFilterOrder())
                }

                // If publish_date or its list is null, only the no-limit row appears.
                currentFilter(filterState)?.publish_date?.list?.forEach {
                    Divider(
                        modifier = Modifier.fillMaxWidth(),
                        color = 0xFFEDEDED.fromLongCached(),
                        thickness = 1.dp
                    )
                    // Uses KeyValue's equals, so a date object equal to, but not the same instance
                    // as, a list entry still marks that entry as selected.
                    val selected = it == vm.publishDate
                    LevelView(it, selected) { date ->
                        vm.publishDate = date
                        filterOrder.sendOrder(ResetFilterOrder())
                    }
                }
            }
        }
    }

    /**
     * Reading .value inside composition is what subscribes the caller to later changes of the
     * filter state.
     */
    private fun currentFilter(filterState: State<Filter?>) = filterState.value
}
