/*
 * Wraps a search result count and a sort code as a list item, and renders itself through
 * ReportTitleView with the given modifier.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import builder.SearchListItem

class ReportTitle(
	val total: Int,
	val sort:Int,
):SearchListItem {


	@Composable
	override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
		ReportTitleView(this, modifier)
	}



}
