/*
 * Renders the search-history section for an ExploreVM. HistoryView collects the VM's history words
 * as lifecycle-aware state, reads the login state from getProvider(), and picks one of three
 * results: nothing, a title with a delete icon over HistoryLayout, or a bare title. HistoryTitle
 * is the shared wrapper that puts a heading row above whatever content it is given.
 */
package ui.history

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchDelete


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import org.jetbrains.compose.resources.painterResource

/**
 * Lays out a padded column with a heading row (title on the left, optional delete icon on the
 * right) and then the content. The icon appears only when showDelete is true, and a null onDelete
 * makes tapping it do nothing.
 */
@Composable
private fun HistoryTitle(showDelete: Boolean, onDelete: (() -> Unit)? = null, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(start = 32.dp, top = 32.dp, end = 32.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

            Text("历史搜索", color = 0xFF0A0A17.fromLongCached(), fontSize = 31.sp, fontWeight = FontWeight.SemiBold)

            if (showDelete) {
                Image(
                    painter = painterResource(DrawableRes.iconSearchDelete), contentDescription = null, contentScale = ContentScale.FillBounds,
                    modifier = Modifier.size(30.dp).clickableNoRipple { onDelete?.invoke() }
                )
            }
        }

        content()
    }
}

@Composable
fun HistoryView(vm: ExploreVM) {
    val historyList by vm.historyWords.collectAsStateWithLifecycle()
    val isLogin = getProvider().getLoginState().value

    if (isLogin) {
        // When logged in with an empty history list, nothing is drawn at all, not even the title.
        if (historyList.isEmpty()) return

        // Tapping the icon asks the VM to clear the history.
        HistoryTitle(true, onDelete = { vm.deleteHistory() }) {
            HistoryLayout(vm)
        }
    } else {
        // When logged out, only the title is shown, with no delete icon and empty content.
        HistoryTitle(false) {}
    }
}
