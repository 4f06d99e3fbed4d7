/*
 * Shows a full-screen dialog that lists the given tags inside a white rounded card, with a close
 * icon centered below it. A dismiss request from the dialog and a tap on the icon both call the
 * same onDismiss callback. The caller therefore keeps the open or closed state and must stop
 * composing TagDialog to hide it.
 */
package search.tag

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconAdvClose


import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.clickableNoRipple
import org.jetbrains.compose.resources.painterResource

@Composable
fun TagDialog(
    tags : List<Tag>,
    onDismiss:() -> Unit,
) {
    // Turning off the platform default width lets the column below fill the whole window, so its
    // padding and centering apply to the full screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        DialogAppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Card(
                    shape = RoundedCornerShape(20.dp),
                    backgroundColor = Color.White,
                    elevation = 0.dp
                ) {
                    // The 32 dp padding sits inside the card, and the minimum height keeps the
                    // card at least 200 dp tall even with few or no tags, which start at the top
                    // left.
                    Box(
                        modifier = Modifier
                            .padding(32.dp)
                            .defaultMinSize(
                                minHeight = 200.dp
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Up to 100 lines: the dialog shows every tag.
                        TagView(
                            tags = tags,
                            maxLines = 100
                        )
                    }
                }

                // The close icon sits 40 dp below the card and is 66 dp square; its null content
                // description leaves screen readers without a label for it.
                Image(
                    painter = painterResource(DrawableRes.iconAdvClose),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 40.dp)
                        .size(66.dp)
                        .clickableNoRipple(
                            onClick = onDismiss,
                        )
                )
            }
        }
    }
}
