/*
 * Holds the retry button's label as one shared composable lambda, which ErrorContent passes to its
 * Button as content.
 */
package ui3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object NetworkErrorSingletons {
    /**
     * The RowScope receiver matches Button's content slot type.
     */
    val retryLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "重试",
            fontSize = 28.sp
        )
    }
}
