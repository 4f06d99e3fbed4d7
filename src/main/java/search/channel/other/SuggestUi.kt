/*
 * Shows search suggestion chips and wraps them into rows. Each `SuggestItem` reads the search view
 * model from `LocalSearchVm` and, when tapped, sends the key's query and data type as a
 * `SearchTextWithType` action. `SuggestLayout` uses a custom `MeasurePolicy` that measures the
 * chips in order and wraps one whenever the running width would pass the max width. It writes each
 * chip's line index back into the matching `SearchKey` and stops measuring at the fourth line. The
 * placement pass applies the same wrap test, so the kept chips land on the lines that were
 * counted.
 */
package search.channel.other

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.other.SearchKey
import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchTextWithType
import com.melrinex.feature.search.SearchVM
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx
import com.melrinex.lib.view.getCommonIconRight
import kotlin.math.roundToInt

@Composable
fun SuggestItem(data: SearchKey) {
    // Read during composition so the click handler below can use it.
    val vm = LocalSearchVm.current
    Row(modifier = Modifier
        .height(64.dp)
        .border(1.dp, 0xFFE4E7EC.fromLongCached(), RoundedCornerShape(14.dp))
        .background(
            Color.White,
            RoundedCornerShape(14.dp)
        )
        .padding(horizontal = 20.dp)
        .clickableNoRipple {
            onSuggestClick(vm, data)
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null label or query shows as empty text, and each text is limited to one ellipsized
        // line.
        Text(
            modifier = Modifier.padding(0.dp),
            text = data.matchLabel ?: "",
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 26.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // A 1dp by 26dp vertical divider between label and query, with 12dp of padding on each
        // side.
        Spacer(modifier = Modifier
            .padding(horizontal = 12.dp)
            .width(1.dp)
            .height(26.dp)
            .background(0xFFDFE3EB.fromLongCached())
        )
        Text(
            modifier = Modifier.padding(0.dp),
            text = data.query ?: "",
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 26.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        Image(
            painter = getCommonIconRight(),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = 0xFFA8B0BC.fromLongCached()),
            modifier = Modifier
                .padding(start = 14.dp)
                .width(10.dp)
                .height(18.dp)
        )
    }
}

/**
 * Query and data type are passed as they are, and the view model decides what the action does.
 */
private fun onSuggestClick(vm: SearchVM, key: SearchKey) {
    vm.setAction(SearchTextWithType(key.query, key.dataType))
}

/**
 * The default spacing is 16dp converted to pixels at the current density and rounded. It is used
 * both as the gap between chips in a row and as the gap between rows.
 */
@Composable
fun SuggestLayout(keys: MutableList<SearchKey>? = null, spacing: Int = dpToPx(16.dp, LocalDensity.current).roundToInt()) {
    // Wraps items into rows and stops measuring once a third line would start.
    val measurePolicy = remember(keys, spacing) {
        // The policy is remembered per `keys` and `spacing`, so it is rebuilt only when the list
        // instance or the spacing changes.
        MeasurePolicy { measurables, constraints ->
            val placeables = ArrayList<Placeable>()
            var maxHeight = 0
            var maxLine = 0
            var currentWidth = 0
            for (i in measurables.indices) {
                // Min width and min height are 0 and max width is the container's, so a chip can
                // size to its content up to the full row width.
                val placeable = measurables[i].measure(
                    constraints.copy(
                        minWidth = 0,
                        maxWidth = constraints.maxWidth,
                        minHeight = 0
                    )
                )
                if (i == 0) {
                    // The first chip's height sets the first row's height. Each later wrap adds
                    // the wrapping chip's height plus spacing. With no children, the height stays
                    // 0.
                    maxHeight = placeable.measuredHeight
                }
                val needWidth = currentWidth + placeable.measuredWidth

                // The test leaves out the trailing spacing of the new chip. Example: max width
                // 300, spacing 16, chips 120 and 150. The first needs 120 and fits, so the width
                // becomes 136. The second needs 286 and fits, so the width becomes 302. A third
                // chip of 20 then needs 322 and wraps.
                if (needWidth <= constraints.maxWidth) {
                    currentWidth += placeable.measuredWidth + spacing
                } else {
                    maxLine++
                    if (maxLine >= 3) {
                        break
                    }
                    // The wrapping chip starts the new line, so the running width restarts at its
                    // own width plus spacing.
                    currentWidth = placeable.measuredWidth + spacing
                    maxHeight += (placeable.measuredHeight + spacing)
                }
                // This relies on each key emitting exactly one child, so measurable `i` matches
                // `keys[i]`.
                keys?.get(i)?.line = maxLine
                placeables.add(placeable)
            }
            // The layout always takes the full max width, whatever the chips' total width.
            layout(constraints.maxWidth, maxHeight) {
                var currentOffsetX = 0
                var currentOffsetY = 0
                // Uses the same widths and the same wrap rule as measurement, and steps down by
                // the wrapping chip's height plus spacing, matching how `maxHeight` grew.
                placeables.forEach { placeable ->
                    if (currentOffsetX + placeable.measuredWidth <= constraints.maxWidth) {
                        placeable.placeRelative(currentOffsetX, currentOffsetY)
                    } else {
                        currentOffsetY += (placeable.measuredHeight + spacing)
                        currentOffsetX = 0
                        placeable.placeRelative(currentOffsetX, currentOffsetY)
                    }
                    currentOffsetX += (placeable.measuredWidth + spacing)
                }
            }
        }
    }
    // A null `keys` produces no children, which gives a zero-height layout.
    Layout(
        content = { keys?.forEach { key -> SuggestItem(key) } },
        measurePolicy = measurePolicy
    )
}
