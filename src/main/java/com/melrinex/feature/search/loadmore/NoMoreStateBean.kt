/*
 * A search list item whose view is the no-more-data row; viewBuilder ignores the modifier and
 * build context it receives.
 */
package com.melrinex.feature.search.loadmore

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import builder.SearchListItem

class NoMoreStateBean : SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        showNoMoreData()
    }

}
