/*
 * A serializable filter group with a code, a title and its options; when the search list calls
 * viewBuilder, it draws itself by passing itself and the modifier to EnterpriseFilterView.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import builder.SearchListItem
import kotlinx.serialization.Serializable
import morefilter.view.EnterpriseFilterView

@Serializable
class EnterpriseFilterBean(
    val code: String,
    val title: String,
    val list: List<FilterItem>,
) : SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        EnterpriseFilterView(this, modifier)
    }
}
