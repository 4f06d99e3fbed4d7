/*
 * Adv is a serializable search-result banner whose properties all default to null, so JSON missing
 * any field still decodes. Its viewBuilder draws a full-width 10:3 box that opens href on tap and
 * fills it with picImg, fetched through the shared image loader as a quality-75 WebP request. A
 * flat colour stands in while the image loads and if loading fails.
 */
package com.melrinex.feature.search.content.channel.other

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import kotlinx.serialization.Serializable
import launcher.openUrl
import builder.BuildContext
import imageloader.ImageLoaderProvider

@Serializable
data class Adv(
    val advertsId: String? = null,
    val appPath: String? = null,
    val channelCodes: String? = null,
    val channelJson: String? = null,
    val href: String? = null,
    val id: String? = null,
    val name: String? = null,
    val picImg: String? = null,
    val remarks: String? = null,
    val site: Int? = null,
    val sort: Int? = null,
    val title: String? = null,
    val type: Int? = null
): SearchContentBean() {
    @Composable
    override fun viewBuilder(
        modifier: Modifier,
        buildContext: BuildContext
    ) {
        val context = LocalContext.current
        // The order sets the height from the width: fillMaxWidth comes first, then aspectRatio
        // sets height to width times 3/10, so a 400dp-wide slot gets 120dp of height.
        val modifier = modifier
            .fillMaxWidth()
            .aspectRatio(10f/3f)
            .clickableNoRipple {
                openUrl(context, href)
            }
        Box(modifier, Alignment.TopStart) {
            val context = androidx.compose.ui.platform.LocalContext.current
            // The request is remembered keyed on picImg, so recomposition reuses it until the URL
            // changes. A null picImg is concatenated as the text "null" in front of the suffix.
            AsyncImage(
                imageLoader = ImageLoaderProvider.imageLoader(),
                model = remember(picImg) {
                    // Ask the image host for a compressed WebP variant
                    ImageRequest.Builder(context)
                        .data(picImg + "?x-oss-process=image/quality,q_75/format,webp")
                        .apply {
                            // The image fades in over the placeholder colour rather than appearing
                            // at once.
                            crossfade(true)
                        }
                        .diskCachePolicy(coil3.request.CachePolicy.ENABLED)
                        .build()
                },
                modifier = Modifier.clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.FillBounds,
                contentDescription = null,
                placeholder = ColorPainter(0xFF90BDF2.fromLongCached()),
                error = ColorPainter(0xFF90BDF2.fromLongCached()),
            )
        }
    }
}
