/*
 * Shows a block of search suggestions taken from the explore view model. Nothing is drawn unless
 * both the before and after lists are non-empty. A heading comes first, then the before items in a
 * two-per-row grid placed by a shared measure policy, then the after items stacked with 32dp gaps.
 * Each item shows its result text and an optional tinted label. Tapping an item sends a
 * SuggestionSelectedAction with the result text to the SearchVM provided through LocalSearchVm.
 */
package ui.search.suggest

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.SuggestionSelectedAction
import com.melrinex.feature.search.explore.SearchSuggest
import com.melrinex.feature.search.explore.WantSearch
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.parseHexColor
import com.melrinex.lib.view.withAlpha

import kotlin.math.roundToInt

@Composable
fun SearchSuggestView(vm: ExploreVM) {
    // The collected state recomposes this view whenever the view model's suggest value changes,
    // while the lifecycle allows collection.
    val suggestState = vm.suggest.collectAsStateWithLifecycle()
    val searchVm = LocalSearchVm.current
    // A null suggest gives null for both lists, and isNullOrEmpty below treats null the same as
    // empty.
    val before = suggestState.unwrapSuggest()?.appBeforeWantSearchModels
    val after = suggestState.unwrapSuggest()?.appAfterWantSearchModels
    // If either half is missing, nothing is emitted, so the heading never appears with only one
    // list under it.
    when {
        before.isNullOrEmpty() || after.isNullOrEmpty() -> Unit
        else -> SearchSuggestView(before, after, searchVm)
    }
}

/**
 * This overload is only called from the public one, with both lists already checked non-empty.
 */
@Composable
private fun SearchSuggestView(before: List<WantSearch>?, after: List<WantSearch>?, vm: SearchVM) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, top = 26.dp, end = 32.dp)
    ) {
        Text(
            text = "猜你想搜",
            fontSize = 31.sp,
            fontWeight = FontWeight.SemiBold,
            color = 0xFF0A0A17.fromLongCached()
        )
        renderBefore(before, vm)
        renderAfter(after, vm)
    }
}

@Composable
private fun renderAfter(list: List<WantSearch>?, vm: SearchVM) {
    val items = list.orEmpty()
    Column(
        Modifier
            .padding(top = 32.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Spacers go only between items, so n items get n-1 gaps. For example, three items get two
        // 32dp spacers and no trailing space.
        items.forEachIndexed { index, item ->
            renderItem(item, vm)
            if (index != items.lastIndex) {
                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

@Composable
private fun renderBefore(list: List<WantSearch>?, vm: SearchVM) {
    // Each rendered item becomes one measurable for TwoColumnPolicy, in list order. A null list
    // gives no children, and the policy then reports a height of zero.
    Layout(
        content = {
            list?.forEach {
                renderItem(it, vm)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        measurePolicy = remember { TwoColumnPolicy.shared }

    )
}

@Composable
private fun renderItem(search: WantSearch, vm: SearchVM) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // This starts false, so the first composition uses the 8dp label padding. It changes only
        // after onTextLayout reports didOverflowHeight, which triggers a recomposition.
        var textOverflowed by remember { mutableStateOf(false) }
        fun submitSearch() = vm.setAction(SuggestionSelectedAction(search.result))
        // Keyed on search and vm, so the click handler is rebuilt when the item or view model
        // changes. Otherwise it could submit a stale result.
        val submitClick = remember(search, vm) { ::submitSearch }
        Row(
            Modifier.clickableNoRipple { submitClick() },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f, fill = false) lets the text shrink and ellipsize to leave room for the
            // label, without stretching when the text is short.
            Text(
                text = search.result,
                Modifier
                    .wrapContentSize()
                    .weight(1f, fill = false),
                style = TextStyle(
                    color = localAppTheme.current.backgroundColor,
                    fontSize = 28.sp,
                    letterSpacing = (-0.2).sp
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                onTextLayout = {
                    textOverflowed = it.didOverflowHeight
                }
            )
            if (search.labelName.isNotEmpty()) {
                // A null or empty colour falls back to the fixed red constant; any other value
                // goes through parseHexColor.
                val bgColor = search.colour?.takeIf { it.isNotEmpty() }
                    ?.let { it.parseHexColor() }
                    ?: 0xFFEA1616.fromLongCached()
                // One colour is used at three strengths: alpha 0xCC for the border, 0x1A for the
                // fill and full for the text. requiredSizeIn keeps the label at least 24dp square.
                Text(
                    text = search.labelName,
                    modifier = Modifier
                        .padding(start = if (textOverflowed) 0.dp else 8.dp)
                        .requiredSizeIn(24.dp, 24.dp)
                        .border(
                            1.dp,
                            bgColor.withAlpha(0xCC),
                            RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomEnd = 6.dp)
                        )
                        .background(
                            bgColor.withAlpha(0x1A),
                            RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomEnd = 6.dp)
                        )
                        .padding(3.dp),
                    color = bgColor,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Reads State.value so callers can null-check the current suggest without a local variable.
 */
private fun State<SearchSuggest?>.unwrapSuggest(): SearchSuggest? = value

// Lays items out in two columns, filling row by row.
private class TwoColumnPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {

        // The spacing is converted to pixels once per pass. For example, at density 2, 32dp
        // becomes 64px.
        val spacing = 32.dp.toPx().roundToInt()
        // With maxWidth 1000 and spacing 64, columnWidth is 500 and each item may be up to 468
        // wide. The right column starts at 532, leaving a 64px gap after the widest left item.
        val columnWidth = constraints.maxWidth / 2

        // maxHeight is kept from the incoming constraints, while minimum sizes are cleared so
        // items can be smaller than the slot.
        val itemConstraints = constraints.copy(
            minWidth = 0,
            maxWidth = columnWidth - spacing / 2,
            minHeight = 0
        )

        // Every child is measured exactly once, with the same per-column constraints.
        val placeables = measurables.map { it.measure(itemConstraints) }

        // Row height is the taller of the row's two items, and each row adds one spacing. With
        // two rows of height 40 and 32px spacing, this gives 144px, not 40+32+40.
        val rowHeights = placeables.chunked(2) { row -> row.maxOf { it.measuredHeight } }
        val columnHeight = rowHeights.sumOf { it + spacing }

        // The layout always takes the full maxWidth, even when every item is narrow.
        return layout(constraints.maxWidth, columnHeight) {
            // Starting at spacing leaves a gap above the first row. This matches the height sum,
            // which adds one spacing per row.
            var y = spacing
            placeables.forEachIndexed { index, placeable ->
                when (index % 2 == 0) {
                    true -> placeable.placeRelative(0, y)
                    false -> {
                        placeable.placeRelative(columnWidth + spacing / 2, y)
                        // Only the right-hand item advances y, by the taller of the pair. A
                        // trailing odd item stays in the left column and leaves y unchanged.
                        y += rowHeights[index / 2] + spacing
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The class keeps no state, so one instance can serve every layout, and renderBefore's
         * remember always gets the same reference.
         */
        val shared = TwoColumnPolicy()
    }
}
