/*
 * Draws the header above policy search results: a result count on the left, and the current sort
 * label with an expand icon on the right. The sort side is highlighted only when a sort other than
 * the default label is set. Tapping it sends a new region filter item to the FilterVM taken from
 * LocalFilterViewModel, so any caller must provide that composition local.
 */
package com.quararo.search.content.channel.content.policy

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.RegionFilterItem
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import icons.ExpandIcons

@Composable
fun PolicySortTitleView(data: PolicyTitle, modifier: Modifier) {
    // True only for a non-null sort whose name differs from the default label. A null sort, or one
    // named with that label, gives false, which leaves the label in the plain colour with no bold
    // weight.
    val isFallbackSort = data.sort != null && data.sort?.name != "默认排序"
    val vm = LocalFilterViewModel.current
    // The caller's modifier is applied first, then the fixed 76dp height and full width.
    Row(
        modifier = modifier
            .then(
                Modifier
                    .height(76.dp)
                    .fillMaxWidth()
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        Text(
            buildAnnotatedString {
                append("共搜到")
                withStyle(
                    SpanStyle(
                        localAppTheme.current.primaryColor,
                        fontWeight = FontWeight.W600
                    )
                ) {
                    // Only the count gets the theme's primary colour and W600 weight; the text
                    // before and after it keeps the outer colour.
                    append(data.num)
                }
                append("个结果")
            },
            modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
            color = 0xFF768AA5.fromLongCached(),
            fontSize = 28.sp
        )


        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .clickableNoRipple{
                    // Tapping only calls sendOrder with a new default-constructed
                    // RegionFilterItem, whatever sort is shown.
                    resetFilter(vm)
                }, horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                data.sort?.name ?: "默认排序",
                color = if (isFallbackSort) 0xFF3981F4.fromLongCached() else 0xFF5F667D.fromLongCached(),
                fontSize = 26.sp,
                fontWeight = if (isFallbackSort) FontWeight.W600 else null
            )
            // The icon is tinted by the same rule as the label, so icon and text change colour
            // together.
            Image(
                painter = ExpandIcons.icon(),
                contentDescription = null,
                modifier = Modifier.padding(start = 6.dp),
                colorFilter = ColorFilter.tint(
                    if (isFallbackSort) 0xFF3981F4.fromLongCached() else 0xFF5F667D.fromLongCached()
                )
            )

        }

    }


}


private fun resetFilter(vm: FilterVM) {
    vm.sendOrder(RegionFilterItem())
}
