/*
 * Renders a clickable card for an EightPlusTwo item: a tinted header with a badge, two titles and
 * a decorative image, then body text and a call-to-action row. Tapping the card passes the item's
 * appLink to openUrl via openAppLink. The header column's measured height flows through
 * updateWidthState into remembered state, which sizes the decorative image on the next
 * composition, so the image gets its size only after the first layout pass.
 */
package app.ui.eightplustwo

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconArrowRight
import feature.search.drawables.imgEightplustwoLeft
import feature.search.drawables.imgEightplustwoRight


import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.other.eightplustwo.EightPlusTwo
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.pxToDp
import feature.search.drawables.iconEightplustwo
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.platform.LocalContext

@Composable
fun EightPlusTwoView(
    data: EightPlusTwo,
    modifier: Modifier,
) {

    // Holds the header column's height in pixels, not a width; it starts at 0, so the decorative
    // image is zero-sized until the first layout reports a height.
    val widthState = remember { mutableStateOf(0) }
    // Read here because composition locals are only available in composable scope, not inside the
    // click lambda that uses it.
    val context = LocalContext.current
    Column(
        modifier = modifier.clickableNoRipple {
            openAppLink(context, data)
        },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // Clip comes before background so the tint follows the rounded top corners; the bottom
        // stays square to meet the body text.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp,
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
                .background(0xFFF4F9FF.fromLongCached())
        ) {

            // Declared before the column so the Box draws it underneath the text. Height equals
            // the measured header height and width is 84% of it: a 500 px header gives 500 px by
            // 420 px, each converted with pxToDp. Padding follows the size modifiers, so it
            // shrinks the image within that box rather than enlarging it.
            Image(
                modifier = Modifier
                    .align(alignment = Alignment.BottomEnd)
                    .height(pxToDp(widthState.value))
                    .width(pxToDp((widthState.value * 0.84F).toInt()))
                    .padding(start = 0.dp, top = 20.dp, end = 20.dp, bottom = 0.dp),
                painter = painterResource(DrawableRes.imgEightplustwoLeft),
                contentScale = ContentScale.Inside,
                contentDescription = null,
            )

            Column(
                modifier = Modifier.fillMaxWidth()
                    .onGloballyPositioned {
                        // Each layout pass reports this column's size; because the image's height
                        // is bound to it, the column decides the header's height.
                        updateWidthState(widthState, it)
                    },
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Fixed 189 by 60 dp badge: the image fills it and the icon-and-label row is
                // centered on top.
                Box(
                    modifier = Modifier.width(189.dp).height(60.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(DrawableRes.imgEightplustwoRight),
                        contentScale = ContentScale.Inside,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Unspecified tint keeps the drawable's own colors instead of applying a
                        // single tint.
                        Icon(
                            modifier = Modifier.width(28.dp).height(25.dp),
                            tint = Color.Unspecified,
                            painter = painterResource(DrawableRes.iconEightplustwo),
                            contentDescription = null,
                        )
                        Text(
                            text = "专家解读",
                            modifier = Modifier.padding(
                                start = 8.dp,
                                top = 0.dp,
                                end = 0.dp,
                                bottom = 0.dp
                            ),
                            color = localAppTheme.current.primaryColor,
                            fontSize = 26.sp
                        )
                    }
                }

                // A null title1 becomes an empty string, but the padding still reserves 32 dp of
                // vertical space.
                Text(
                    text = data.title1.orEmpty(),
                    color = 0xFF292A2D.fromLongCached(),
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 12.dp
                    ),
                    fontSize = 34.sp,
                )

                // Same null handling; its 20 dp top padding adds to title1's 12 dp bottom padding,
                // leaving 32 dp between the titles.
                Text(
                    text = data.title2.orEmpty(),
                    color = 0xFF7E7F81.fromLongCached(),
                    modifier = Modifier.padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 20.dp
                    ),
                    fontSize = 24.sp
                )

            }
        }

        // Body text sits below the header Box, outside its tinted background.
        Text(
            text = data.content.orEmpty(),
            modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 20.dp),
            fontSize = 24.sp,
            color = 0xFF292A2D.fromLongCached()
        )

        // Padding precedes height, so the row takes 92 dp in total: a 72 dp rounded band plus 20
        // dp beneath it, inset 20 dp on each side.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 20.dp)
                .height(72.dp).clip(RoundedCornerShape(12.dp)).background(0xFFEFF4FD.fromLongCached())
        ) {
            Text(
                text = "查看专题",
                color = localAppTheme.current.primaryColor,
                fontSize = 28.sp,
            )

            Icon(
                modifier = Modifier.padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .size(26.dp),
                tint = localAppTheme.current.primaryColor,
                painter = painterResource(DrawableRes.iconArrowRight),
                contentDescription = null,
            )
        }
    }
}

// Stores the measured height of the header column; the background image is sized from it.
private fun updateWidthState(widthState: MutableState<Int>, layoutResult: LayoutCoordinates) {
    // The size is in pixels, hence pxToDp at the reader; writing an unchanged height does not
    // trigger another recomposition, since the state compares values by equality.
    widthState.value = layoutResult.size.height
}


/**
 * An absent appLink is passed on as an empty string; handling of that is left to openUrl.
 */
private fun openAppLink(context: Context, data: EightPlusTwo) {

    openUrl(context, data.appLink.orEmpty())
}
