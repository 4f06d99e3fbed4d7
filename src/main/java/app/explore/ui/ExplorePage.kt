/*
 * Composes the explore screen as one vertically scrolling column holding history, search records,
 * suggestions and ranking sections in that order, all driven by the same ExploreVM. The scroll
 * state and overscroll effect are remembered so they survive recomposition. The search view model
 * is used only to hide the keyboard on touch.
 */
package app.explore.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.hideKeyboardOnTouch
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.feature.search.explore.rank.NoOverscrollEffect
import com.melrinex.lib.view.localAppTheme
import rank.RankView
import ui.search.suggest.SearchSuggestView
import record.SearchRecordsView
import ui.history.HistoryView

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ExplorePage(vm: ExploreVM, searchVM: SearchVM) {
    val scrollState: ScrollState = rememberScrollState()
    // Remembered once, so the overscroll modifier below gets the same effect object on every
    // recomposition.
    val noOverscrollEffect = remember { NoOverscrollEffect() }
    val scrollModifier: Modifier = Modifier
        .fillMaxSize()
        .then(Modifier.background(localAppTheme.current.contentColor))
        .hideKeyboardOnTouch(searchVM)
        .verticalScroll(scrollState)
        .overscroll(noOverscrollEffect)
    Column(
        modifier = scrollModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Sections stack top to bottom in call order, so reordering these calls reorders the page.
        HistoryView(vm)
        SearchRecordsView(vm)
        SearchSuggestView(vm)
        RankView(vm)
    }
}
