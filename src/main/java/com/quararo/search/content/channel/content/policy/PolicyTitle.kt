/*
 * Search list row holding a count string and an optional sort filter, drawn by the sort title
 * view.
 */
package com.quararo.search.content.channel.content.policy

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import builder.SearchListItem

class PolicyTitle(
    val num: String,
    val sort: PolicyFilter?,
) : SearchListItem {

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The view receives the whole item and reads num and sort from it.
        PolicySortTitleView(this, modifier)
    }
}
