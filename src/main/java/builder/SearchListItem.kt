package builder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One row of a search list (result card, header, suggestion, state row): it draws itself.
 */
interface SearchListItem {
    @Composable
    fun viewBuilder(modifier: Modifier, buildContext: BuildContext)
}
