/*
 * Draws a comparison picker: a titled drawable, then a row with a card showing the current city
 * name, a "vs" image, a second card that always shows fixed placeholder text, and a button
 * coloured from the app theme. Every tappable element, the outer row included, calls the same
 * action callback, so the caller decides what a tap means. Colours come from ARGB longs passed
 * through fromLongCached.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.boxAreaCompare
import feature.search.drawables.vs


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import feature.search.drawables.commonIconShutDownBack
import org.jetbrains.compose.resources.painterResource

@Composable
@Suppress("FunctionName")
fun CompareView(title: String, cityName: String, modifier: Modifier, action: () -> Unit) {
    // The title view is emitted next to the row below, not inside it, so how the two are placed
    // depends on the caller's layout; the passed modifier applies only to the title.
    DrawableTitleView(DrawableRes.boxAreaCompare,title,modifier)
    // A tap anywhere on this row goes to action, including the first card and the report button,
    // which have no click handler of their own.
    Row(
        Modifier
            .padding(start = 20.dp, top = 20.dp)
            .clickableNoRipple(action),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Padding comes after border and background, so the stroke and white fill cover the full
        // 190 by 92 dp box while only the text and icon are inset 16 dp.
        Row(
            Modifier
                .width(190.dp)
                .height(92.dp)
                .border(
                    BorderStroke(
                        width = 1.dp, color = 0xFFDBDFE4.fromLongCached()
                    ), RoundedCornerShape(12.dp)
                ).background(Color.White)
                .padding(start = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = cityName.takeIf { it.isNotEmpty() } ?: "请选择",
                modifier = Modifier.weight(1f),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 28.sp
            )
            Icon(
                painter = painterResource(DrawableRes.commonIconShutDownBack),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = 0xFF292A2D.fromLongCached()
            )
        }

        // This image has its own click handler as well as the outer row's, and both call the same
        // action.
        Image(
            painter = painterResource(DrawableRes.vs),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 8.dp, end = 8.dp)
                .size(48.dp)
                .clickableNoRipple(action)
        )

        Row(
            Modifier
                .width(190.dp)
                .height(92.dp)
                .border(
                    BorderStroke(
                        width = 1.dp, color = 0xFFDBDFE4.fromLongCached()
                    ), RoundedCornerShape(12.dp)
                ).background(Color.White)
                .padding(start = 16.dp, end = 16.dp)
                .clickableNoRipple(action),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This card never shows a city; its text is fixed and drawn in a lighter grey than the
            // first card's.
            Text(
                text = "请选择",
                modifier = Modifier.weight(1f),
                color = 0xFFC8CDD4.fromLongCached(),
                fontSize = 28.sp
            )
            Icon(
                painter = painterResource(DrawableRes.commonIconShutDownBack),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = 0xFF292A2D.fromLongCached()
            )
        }
        // The fill uses primaryColor from the current app theme, so it changes with the theme; its
        // corners are rounded 8 dp, against 12 dp for the cards.
        Box(
            modifier = Modifier
                .padding(start = 24.dp)
                .width(210.dp)
                .height(86.dp)
                .background(
                    localAppTheme.current.primaryColor,
                    shape = RoundedCornerShape(8.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "查看对比报告",
                color = Color.White,
                fontSize = 28.sp
            )
        }
    }
}
