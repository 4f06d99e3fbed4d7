/*
 * Draws the report results header row, with a count sentence on the left and a tappable sort label
 * plus expand icon on the right. The sort code picks the highlight colors. Tapping the right side
 * sends a new default SortFilterItem to the filter view model taken from composition.
 */
package com.melrinex.feature.search.content.channel.content.report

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
import com.melrinex.feature.search.content.channel.filter.SortFilterItem
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import icons.ExpandIcons

@Composable
fun ReportTitleView(data: ReportTitle, modifier: Modifier) {
	// Every sort code except 1 counts as highlighted. For example, sort 2 gives blue W600 text and
	// a blue icon, while sort 1 gives gray normal-weight text and a gray icon.
	val showColor = data.sort != 1

	Row(
		Modifier.then(modifier)
			.height(76.dp)
			.fillMaxWidth(),
		horizontalArrangement = Arrangement.SpaceBetween,
		verticalAlignment = Alignment.Top,
	) {
		Text(
			text = buildAnnotatedString {
				append("找到")
				// Only the count span takes the theme primary color and W600 weight; the text on
				// either side keeps the gray color set on the Text.
				withStyle(
					style = SpanStyle(
						color = localAppTheme.current.primaryColor,
						fontWeight = FontWeight.W600
					)
				) {
					append(data.total.toString())
				}
				append("份相关报告")
			},
			color = 0xff768aa5.fromLongCached(),
			fontSize = 28.sp,
			modifier = Modifier
				.padding(top = 20.dp, bottom = 20.dp),
		)

		// CompositionLocal values can only be read during composition, so the view model is read
		// here and then captured by the click lambda.
		val context = LocalFilterViewModel.current
		// The align call overrides the outer row's top alignment, so this sort control sits
		// vertically centered in the 76dp row.
		Row(
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically,
			modifier = Modifier
				.align(Alignment.CenterVertically)
				.clickableNoRipple {
					resetFilter(context)
				}
		) {

			Text(
				text = data.sort.sortLabel(),
				color = if (showColor) 0xff3981f4.fromLongCached() else 0xff5f667d.fromLongCached(),
				fontWeight = if (showColor) FontWeight.W600 else null,
				fontSize = 26.sp,

				)
			Image(
				painter = ExpandIcons.icon(),
				contentDescription = null,
				modifier = Modifier
					.padding(start = 6.dp),
				colorFilter = if (showColor) ColorFilter.tint(0xff3981f4.fromLongCached()) else ColorFilter.tint(
					0xff5f667d.fromLongCached()
				),

				)
		}
	}
}

private fun resetFilter(filterViewModel: FilterVM) {
	filterViewModel.sendOrder(SortFilterItem())
}
