/*
 * Draws one app card in the associative search results: a rounded app icon loaded through a shared
 * image loader, the highlighted app name and a fixed tag. The whole row is one click target, and a
 * tap hands the card's cardLinkUrl to openUrl through the private openCardLink extension.
 */
package com.melrinex.feature.search.associate.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchApp

import com.melrinex.lib.view.fromLongCached


import android.content.Context

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest

import androidx.compose.ui.platform.LocalContext

import com.melrinex.feature.search.associate.AssociativeAppCard
import com.melrinex.lib.view.highlightWords
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple


import launcher.openUrl

import org.jetbrains.compose.resources.painterResource

import imageloader.ImageLoaderProvider

@Composable
internal fun AppCardView(
    data: AssociativeAppCard,
    modifier: Modifier,
) {
    // Read here, during composition, so the click lambda can capture a Context for openUrl, since
    // the lambda itself runs outside composition.
    val context = LocalContext.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(124.dp)
            .clickableNoRipple { data.openCardLink(context) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 应用图标（80dp，带描边）
        val imageContext = androidx.compose.ui.platform.LocalContext.current
        // Keyed on data.cardIcon, so the request is rebuilt when the icon changes while this call
        // site stays composed.
        val request = remember(imageContext, data.cardIcon) {
            ImageRequest.Builder(imageContext)
                .data(data.cardIcon)
                .build()
        }
        // While loading, the 80dp box shows a flat grey painter in the same colour as its 1dp
        // border. If the load fails, it shows the app search drawable instead. Clipping comes
        // before sizing and padding so the image stays inside the 12dp corners.
        AsyncImage(
            model = request,
            contentDescription = null,
            imageLoader = ImageLoaderProvider.imageLoader(),
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .size(80.dp)
                .border(1.dp, 0xFFEEEEEE.fromLongCached(), RoundedCornerShape(12.dp))
                .padding(1.dp),
            placeholder = ColorPainter(0xFFEEEEEE.fromLongCached()),
            error = painterResource(DrawableRes.iconSearchApp)
        )
        // 名称（带高亮）
        val nameAnn = remember(data.cardName, data.highLights) {
            // Keyed on cardName and highLights, so new values for the same slot re-highlight.
            // A null name renders as an empty string.
            highlightWords(data.cardName.orEmpty(), data.highLights,
            )
        }
        // weight(1f) gives the name all the width left over after the icon and the tag. A long
        // name wraps to at most two lines and then ends in an ellipsis rather than pushing the tag
        // off the row.
        Text(
            text = nameAnn,
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp)
                .weight(1f),
            color = localAppTheme.current.backgroundColor,
            fontSize = 30.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // 标签
        Text(
            text = "相关应用",
            modifier = Modifier
                .background(0x1A8594B0L.fromLongCached(), RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            color = 0xFFA8B0BC.fromLongCached(),
            fontSize = 20.sp
        )
    }
}

/**
 * Opens the card's link with no check on cardLinkUrl, so an empty value is passed through to
 * openUrl unchanged.
 */
private fun AssociativeAppCard.openCardLink(
    context: Context
) {
    openUrl(
        context = context,
        url = cardLinkUrl
    )
}
