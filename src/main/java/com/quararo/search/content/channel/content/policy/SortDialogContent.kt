/*
 * Shows a sort picker as a white sheet docked at the bottom of a full-screen backdrop, with one
 * row per sort option. The current choice is `filter`, or the first option when `filter` is null.
 * Tapping the backdrop or the close icon calls `closed`. Tapping a row that is not selected calls
 * `itemClick`. The picker never calls `closed` on a pick, so dismissing after a choice is left to
 * the caller.
 */
package com.quararo.search.content.channel.content.policy

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconDialogClose
import icons.ExpandIcons

@Composable
fun SortDialogContent(sorts: List<PolicyFilter>, filter : PolicyFilter?, itemClick : (PolicyFilter)->Unit, closed: () -> Unit){
    // With a null `filter`, the first option is shown as selected; an empty `sorts` list then
    // makes `first()` throw NoSuchElementException.
    val selected = filter ?: sorts.first()
    // The full-size box is the backdrop, so a tap anywhere outside the sheet reaches this handler
    // and closes the dialog.
    Box(modifier = Modifier.fillMaxSize().clickableNoRipple {
        closed()
    }) {
        DialogAppTheme {
            // Bottom-center alignment plus rounding on only the top corners makes the sheet sit
            // flush against the bottom edge.
            Surface(
                modifier = Modifier.Companion
                    .align(Alignment.Companion.BottomCenter)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp
                ),
                color = Color.Companion.White
            ) {

                // Swallows taps so they don't reach the closing backdrop
                Column(modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp).clickableNoRipple {}) {
                    // The title is centered in a fixed 112dp header, and the close icon sits at
                    // the end, inset by 32dp.
                    Box(modifier = Modifier.fillMaxWidth().height(112.dp)) {
                        Text("排序方式", modifier = Modifier.align(Alignment.Center),
                            color = localAppTheme.current.backgroundColor, fontSize = 32.sp, fontWeight = FontWeight.W600)
                        Image(
                            getCommonIconDialogClose(),
                            modifier = Modifier.padding(end = 32.dp).size(32.dp).align(Alignment.CenterEnd).clickableNoRipple {
                                // The close icon uses the same `closed` callback as the backdrop,
                                // so both paths dismiss the dialog in the same way.
                                closed()
                            },
                            contentScale = ContentScale.FillBounds,
                            colorFilter = ColorFilter.Companion.tint(localAppTheme.current.backgroundColor),
                            contentDescription = null
                        )
                    }
                    // Without keys, `remember` builds the icon once and reuses it on later
                    // recompositions.
                    val selectedIcon = remember { ExpandIcons.selectedIcon() }
                    val selectedColor = localAppTheme.current.primaryColor
                    val textColor = localAppTheme.current.backgroundColor
                    // The remembered styles have no keys, so they keep the theme colors read on
                    // first composition until this leaves composition.
                    val selectedStyle = remember { TextStyle(color = selectedColor,
                        fontSize = 28.sp, fontWeight = FontWeight.W600) }
                    val normalStyle = remember { TextStyle(color = textColor, fontSize = 28.sp) }
                    Column {
                        // Rows are 80dp tall and follow the order of `sorts`.
                        sorts.forEach { item ->
                            Row(modifier = Modifier.fillMaxWidth().height(80.dp).padding(horizontal = 32.dp).clickableNoRipple {
                                       // For example, if `sorts` is [A, B] and `filter` is null, A
                                       // is selected: tapping A does nothing, while tapping B
                                       // calls `itemClick(B)`.
                                       if(item != selected) itemClick(item)
                            }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween){
                                // The selected row is found by `==` equality with `selected`, not
                                // by identity.
                                Text(text = item.name, style = if(selected == item) selectedStyle else normalStyle)
                                // Only the selected row gets the check icon, and SpaceBetween
                                // pushes it to the row's end.
                                if(selected == item) Image(selectedIcon, contentDescription = null, modifier = Modifier.size(32.dp))
                            }

                        }
                    }
                }
            }
        }
    }
}
