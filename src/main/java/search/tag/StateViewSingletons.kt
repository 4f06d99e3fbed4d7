/*
 * Creates the button-label lambda once, so every SearchEmptyView reuses the same instance.
 */
package search.tag

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object StateViewSingletons {
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "重试", fontSize = 28.sp)
    }
}
