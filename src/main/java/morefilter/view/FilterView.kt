/*
 * Compose pieces for a filter panel: a three-state check row, section and tab headings, a
 * selectable filter chip and a small gradient badge. None of them keeps selection state. Each
 * takes its current state (the type code, isCheck or expandMore) as a parameter and reports taps
 * through a callback, so the caller must update its data and recompose before a change shows.
 * FilterTitleView and TabTitleView both reuse RightView as an optional badge after the heading
 * text. Colors come from ARGB longs through fromLongCached, except the checked accent, which is
 * read from localAppTheme.
 */
package morefilter.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.filterEnChecked
import feature.search.drawables.filterEnMiddle
import feature.search.drawables.filterEnUnchecked


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.content.enterprise.morefilter.FilterItem
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx
import icons.ExpandIcons
import org.jetbrains.compose.resources.painterResource

/**
 * Only the 32dp icon takes taps, not the label. Tapping does not change the icon; the caller must
 * pass a new type after click runs.
 */
@Composable
internal fun CheckView(name: String, type: Int, click: () -> Unit) {
    Row(
        modifier = Modifier.wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The type code picks the icon: 1 gives filterEnMiddle, 2 gives filterEnChecked, and any
        // other value, such as 0 or -1, falls back to filterEnUnchecked.
        val main = when (type) {
            1 -> painterResource(DrawableRes.filterEnMiddle)
            2 -> painterResource(DrawableRes.filterEnChecked)
            else -> painterResource(DrawableRes.filterEnUnchecked)
        }
        Image(
            painter = main,
            contentDescription = null,
            modifier = Modifier.size(32.dp).clickableNoRipple {
                click.invoke()
            }
        )
        Text(
            text = name,
            fontSize = 24.sp,
            color = 0xFF292A2D.fromLongCached(),
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}

@Composable
internal fun FilterTitleView(name: String, showRight: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = name,
            fontSize = 26.sp,
            fontWeight = FontWeight.W600,
            modifier = Modifier.wrapContentHeight().padding(vertical = 20.dp),
            color = 0xFF292A2D.fromLongCached()
        )
        // When showRight is true, the badge sits 4dp after the heading text in the same vertically
        // centered row.
        if (showRight) {
            RightView(modifier = Modifier.padding(start = 4.dp))
        }
    }
}

/**
 * The whole chip is the click target, and it passes back the same FilterItem it was given, so one
 * callback can serve a list of chips. A caller that passes its own modifier replaces the default
 * and loses the 72dp minimum width unless it adds one back.
 */
@Composable
internal fun FilterView(
    data: FilterItem,
    modifier: Modifier = Modifier.sizeIn(minWidth = 72.dp),
    onClick: (FilterItem) -> Unit
) {
    // remember keeps the check vector across recompositions, so createCheck runs once for this
    // chip even though the icon is drawn only while it is checked.
    val check =
        remember {
            ExpandIcons.createCheck()
        }
    val tag = if (data.isCheck) {
        0xFFEDF2FF.fromLongCached()
    } else {
        0xFFF5F5F5.fromLongCached()
    }
    Box(
        modifier = modifier.background(tag, shape = RoundedCornerShape(8.dp)).clickableNoRipple {
            onClick.invoke(data)
        },
        contentAlignment = Alignment.TopStart
    ) {
        // This corner tab is emitted before the Text, so the text draws on top of it. Its topEnd
        // and bottomStart radii of 8dp match the chip's 8dp corners, so it fits the top-right
        // corner.
        if (data.isCheck) {
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .align(Alignment.TopEnd)
                    .background(
                        localAppTheme.current.primaryColor,
                        RoundedCornerShape(topEnd = 8.dp, bottomStart = 8.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    imageVector = check,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
        // A null name shows as empty text, and a long one is cut to one ellipsized line. When the
        // chip is unchecked, the weight is null, so the default weight applies instead of W600.
        Text(
            modifier = Modifier.align(Alignment.Center).padding(14.dp),
            text = data.name ?: "",
            color = if (data.isCheck) localAppTheme.current.primaryColor else 0xFF292A2D.fromLongCached(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontSize = 22.sp,
            fontWeight = if (data.isCheck) FontWeight.W600 else null
        )
    }
}

@Composable
internal fun RightView(modifier: Modifier) {
    // Brush offsets are in pixels, so the current density is needed to turn 56dp into the
    // gradient's end point.
    val localDensity = LocalDensity.current
    // gradient runs top to bottom over 56dp
    val gradient = Brush.linearGradient(
        start = Offset(0f, 0f),
        end = Offset(0f, dpToPx(56.dp, localDensity)),
        colors = listOf(
            Color(0xFFFFF5D7),
            Color(0xFFEBD495)
        )
    )
    // The background and the border share a 6dp radius, so the border follows the filled shape.
    Box(
        modifier = modifier.size(
            width = 56.dp,
            height = 28.dp
        ).background(gradient, shape = RoundedCornerShape(6.dp)).border(
            1.dp,
            0xFFEFD8AD.fromLongCached(),
            shape = RoundedCornerShape(6.dp)
        ),
        contentAlignment = Alignment.TopStart
    ) {
        // The label is fixed text centered in the badge; no parameter changes it.
        Text(
            text = "体验",
            fontSize = 20.sp,
            color = 0xFF5A2A00.fromLongCached(),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

@Composable
internal fun TabTitleView(
    name: String,
    showRight: Boolean,
    expandMore: Boolean,
    onClick: (() -> Unit)? = null
) {
    // SpaceBetween keeps the heading group at the start and pushes the arrow to the end of the
    // full width.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = name,
                fontSize = 32.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier.wrapContentHeight().padding(vertical = 24.dp),
                color = 0xFF292A2D.fromLongCached()
            )
            if (showRight) {
                RightView(modifier = Modifier.padding(start = 4.dp))
            }
        }
        val arrow =
            remember {
                ExpandIcons.createArrow()
            }
        Image(
            imageVector = arrow,
            contentDescription = null,
            modifier = Modifier.size(32.dp).graphicsLayer {
                // The arrow turns 180 degrees only when expandMore is true. Because the turn
                // happens in graphicsLayer, it changes drawing only and leaves the layout and the
                // 32dp touch area as they are.
                if (expandMore) rotationZ = 180f
            }.clickableNoRipple {
                // When onClick is null, a tap on the arrow does nothing.
                onClick?.invoke()
            },
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(0xFFD8D8D8.fromLongCached())
        )
    }
}
