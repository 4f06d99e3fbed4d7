/*
 * Shows a company text in large dark type that the user can long-press to copy. While a long press
 * is active the background switches to a highlight colour, and it is cleared again on release. On
 * long press the plain string of the AnnotatedString goes to the clipboard, the device vibrates,
 * and a toast event is sent to the screen view model at the text's last recorded window position.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import clipboard.ClipboardUtils
import com.melrinex.lib.view.event.detectLongEventGestures
import com.melrinex.lib.view.fromIntCached
import com.quanenix.screen.LocalScreenViewModel
import com.quanenix.screen.ShowToastEvent
import androidx.compose.ui.platform.LocalContext
import haptics.vibrate

@Composable
fun LTextView(
    text: AnnotatedString,
    modifier: Modifier
) {
    val context = LocalContext.current
    // Despite its name, this holds the text's top-left corner in window coordinates, updated on
    // each global layout, not the point where the press happened. The toast is placed there.
    var longClickOffset by remember { mutableStateOf(Offset.Zero) }
    val localScreenViewModel = LocalScreenViewModel.current
    // True from the long press until the finger lifts; it drives the background highlight.
    var showCopiedTip by remember { mutableStateOf(false) }
    val view = LocalViewConfiguration.current

    // The background comes after the padding in the chain, so the highlight fills the text area
    // but not the 12dp strip below it. Copying uses text.text, so styles and annotations are not
    // copied.
    Text(
        text = text,
        modifier = modifier
            .padding(bottom = 12.dp)
            .onGloballyPositioned { layoutCoordinates: LayoutCoordinates ->
                // 记录绝对坐标
                longClickOffset = layoutCoordinates.positionInWindow()
            }
            .background(
                if (showCopiedTip) 0x333981F4.fromIntCached()
                else Color.Transparent
            )
            .detectLongEventGestures(
                view,
                onLongPress = {
                    showCopiedTip = true
                    // 复制到剪贴板
                    ClipboardUtils.copy(context, "company", text.text)
                    vibrate(context, 70, 150)
                    localScreenViewModel.sendEvent(
                        ShowToastEvent(
                            "复制成功",
                            point = longClickOffset
                        )
                    )
                },
                onUp = {
                    showCopiedTip = false
                }
            ),
        color = 0xFF292A2D.fromLongCached(),
        fontSize = 32.sp
    )
}
