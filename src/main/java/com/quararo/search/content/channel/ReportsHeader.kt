/*
 * Holds a count and data type for a search list header and draws itself by passing this object to
 * TopTitle.
 */
package com.quararo.search.content.channel

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import builder.BuildContext
import builder.SearchListItem

class ReportsHeader(
    val count: Int,
    val dataType: String
) : SearchListItem {

    var label: String? = null

    var visible: Boolean = false

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        TopTitle(this, modifier)
    }

}
