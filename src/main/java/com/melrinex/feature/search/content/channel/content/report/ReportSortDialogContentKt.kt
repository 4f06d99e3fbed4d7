/*
 * Renders a bottom sheet for picking one of three sort options, laid over a full-screen backdrop.
 * The caller owns the selection: it passes the current `selected` value in, and gets a new value
 * back through `itemClick`. This composable keeps no selection state of its own. Tapping the
 * backdrop or the close icon calls `closed`, so dismissal is also left to the caller. The selected
 * row is drawn in the theme's primary color with a heavier weight and a check mark.
 */
package com.melrinex.feature.search.content.channel.content.report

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

/**
 * `selected` is compared by value against the row ids 1, 2 and 3. Any other value, such as 0,
 * leaves every row unselected and every row clickable.
 */
@Composable
internal fun ReportSortDialogContent(
    selected: Int,
    itemClick: (Int) -> Unit,
    closed: () -> Unit
) {
    // Row ids are fixed at 1, 2 and 3 and kept across recompositions. Each id is both the value
    // passed to `itemClick` and the receiver of `sortLabel`, so adding an option means adding its
    // id here.
    val rows = remember { arrayOf(1,2,3) }
    // This full-screen box is the backdrop: a tap anywhere outside the sheet's own click area
    // dismisses through `closed`.
    Box(
        modifier = Modifier.fillMaxSize().clickableNoRipple {
            closed()
        }
    ) {
        DialogAppTheme {
            // The sheet is aligned to the bottom with only its top corners rounded, so it sits
            // flush against the screen's lower edge.
            Surface(
                modifier = Modifier
                    .align(alignment = Alignment.BottomCenter)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp
                ),
                color = Color.White
            ) {
                // the empty click handler keeps taps on the sheet from reaching the backdrop
                Column(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 20.dp).clickableNoRipple {  },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header is 112dp tall. The title is centered and the close icon is pinned
                    // 32dp from the right edge, so neither one shifts the other.
                    Box(modifier = Modifier.fillMaxWidth().height(112.dp)) {
                        Text(
                            modifier = Modifier.align(alignment = Alignment.Center),
                            text = "排序方式",
                            color = localAppTheme.current.backgroundColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.W600
                        )
                        Image(
                            painter = getCommonIconDialogClose(),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 32.dp)
                                .size(32.dp)
                                .align(alignment = Alignment.CenterEnd)
                                .clickableNoRipple {
                                    // The close icon dismisses the same way the backdrop does.
                                    closed()
                                },
                            contentScale = ContentScale.FillBounds,
                            colorFilter = ColorFilter.tint(color = localAppTheme.current.backgroundColor)
                        )
                    }

                    // Both colors are read from the theme that the enclosing `DialogAppTheme`
                    // provides.
                    val selectedColor = localAppTheme.current.primaryColor
                    val unSelectedColor = localAppTheme.current.backgroundColor
                    val selectedIcon = remember { ExpandIcons.selectedMark() }
                    // The styles are built once and shared by every row. Both use 28sp, and the
                    // selected style differs only in color and W600 weight.
                    val selectedTextStyle = remember {
                        TextStyle(color = selectedColor, fontSize = 28.sp,fontWeight = FontWeight.W600)
                    }
                    val unSelectedTextStyle = remember {
                        TextStyle(color = unSelectedColor, fontSize = 28.sp)
                    }
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        rows.forEach { row ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(80.dp)
                                    .padding(horizontal = 32.dp)
                                    .clickableNoRipple {
                                        // Tapping the row that is already selected does nothing,
                                        // so the caller never receives the current value again.
                                        // For example, with `selected` = 2, tapping row 2 is
                                        // ignored and tapping row 3 calls `itemClick(3)`.
                                        if (row != selected) {
                                            // The sheet does not close here; closing it after a
                                            // choice is up to the caller.
                                            itemClick(row)
                                        }
                                    },
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = row.sortLabel(),
                                    style = if (selected == row) selectedTextStyle else unSelectedTextStyle
                                )
                                // Only the selected row shows the check mark, and `SpaceBetween`
                                // pushes the mark to the row's right edge, 32dp in from the
                                // padding.
                                if (selected == row) {
                                    Image(
                                        modifier = Modifier.size(32.dp),
                                        imageVector = selectedIcon,
                                        contentDescription = null,
                                    )
                                }
                            }

                        }
                    }
                }
            }
        }
    }

}
