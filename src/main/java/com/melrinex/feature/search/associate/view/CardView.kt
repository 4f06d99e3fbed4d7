/*
 * Renders one associative search result as a horizontal card: a portrait, a highlighted title with
 * an optional area label after it, and an optional match label, with a tap anywhere on the row
 * passing the card's appDetailUrl to openUrl. CardView picks the portrait text and hands it, with
 * logoUrl, to Portrait. Portrait loads logoUrl through Coil when it is non-empty. Otherwise it
 * renders a bitmap from the text on a background dispatcher and shows an empty slot of the same
 * size until that bitmap arrives.
 */
package com.melrinex.feature.search.associate.view

import coil3.request.crossfade

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.melrinex.feature.search.associate.AssociativeCard
import com.melrinex.lib.view.highlightWords
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.dpToPx
import avatar.renderAvatar
import jo.TextWithTrailingLabel
import launcher.openUrl
import imageloader.ImageLoaderProvider
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The caller's modifier comes first in the chain, so fillMaxSize, the vertical padding and the
 * click handler are applied after whatever the caller set.
 */
@Composable
fun CardView(data: AssociativeCard, modifier: Modifier) {
    val context = LocalContext.current

    Row(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 22.dp, bottom = 22.dp)
            .clickableNoRipple { openAppDetail(data, context) },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // 头像：80x80，圆角12
        val aliasRaw: String = data.nameShort ?: ""
        // nameShort wins unless it is null or blank. For example, nameShort "  " with name "Foo"
        // gives "Foo", and both null gives "".
        val alias = aliasRaw.ifBlank { (data.name ?: "") }
        // The same 80 becomes 80.dp for layout inside Portrait and is also passed to Coil's
        // size(Int), which takes pixels.
        Portrait(alias, data.logoUrl,80)

        // 文本区：标题与标签横向排列
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // 标题（高亮）

            val head = remember(data.name, data.highLights) { highlightWords(data.name ?: "", data.highLights ) }

            // 有地区标签时在标题后附加标签

            if (!data.areaLabel.isNullOrEmpty()) {
                // The title is rebuilt only when name or highLights change. This branch is taken
                // only for a non-null, non-empty areaLabel. Both branches use the same padding and
                // weight, so the title fills the same slot with or without the label.
                TextWithTrailingLabel(
                    tex = head,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 30.dp, top = 0.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    offset = IntOffset(dpToPx(12.dp, LocalDensity.current).roundToInt(), 0),
                    trailing = {
                        Box(
                            modifier = Modifier
                                .height(32.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .background(0x1A3981F4L.fromLongCached())
                                .padding(horizontal = 8.dp, vertical = 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The elvis only satisfies the nullable type, since this branch is
                            // reached only when areaLabel was non-empty.
                            Text(
                                text = data.areaLabel ?: "",
                                color = 0xFF3981F4L.fromLongCached(),
                                fontSize = 20.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                )
            } else {
                // Without an area label the title is plain Text, coloured from the theme's
                // backgroundColor at 30sp.
                Text(
                    text = head,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 30.dp, top = 0.dp)
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    color = localAppTheme.current.backgroundColor,
                    fontSize = 30.sp
                )
            }

            // This label has no weight, so its width comes from its text and the weighted title
            // gets the rest of the row. Clip comes before background so the fill has rounded
            // corners. widthIn comes before padding, so the 150dp cap includes the padding.
            if (!data.matchLabel.isNullOrEmpty()) {
                Text(
                    text = data.matchLabel ?: "",
                    modifier = Modifier
                        .align(Alignment.Top)
                        .clip(RoundedCornerShape(6.dp))
                        .background(0x1A8594B0L.fromLongCached())
                        .widthIn(max = 150.dp)
                        .padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp),
                    color = 0xFFA8B0BCL.fromLongCached(),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                )
            }

        }
    }
}

/**
 * The URL is passed on unchanged, with no null or empty check here.
 */
private fun openAppDetail(card: AssociativeCard, context: Context) {
    val deepLink = card.appDetailUrl
    openUrl(context,deepLink)
}

/**
 * 头像展示
 * - 当 logoUrl 非空时：使用 Coil 加载网络图片
 * - 当 logoUrl 为空时：根据 text 生成图像
 */
@Composable
private fun Portrait(text: String, logoUrl: String?, size: Int) {
    if (!logoUrl.isNullOrEmpty()) {
        val context = LocalContext.current
        // The request is rebuilt only when logoUrl changes. A new size or context alone does not
        // rebuild it.
        val request = remember(logoUrl) {
            ImageRequest.Builder(context)
                .data(logoUrl)
                .size(size)
                .crossfade(true)
                .diskCachePolicy(CachePolicy.ENABLED)
                .build()
        }
        // The loader is fetched again on every recomposition rather than remembered.
        val loader: ImageLoader = ImageLoaderProvider.imageLoader()

        // Clip and border use the same 12dp shape so the border follows the rounded corners.
        // Placeholder and error share one painter, so loading and failure look the same.
        AsyncImage(
            model = request,
            contentDescription = null,
            imageLoader = loader,
            modifier = Modifier
                .size(size.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(
                    BorderStroke(
                        width = 2.dp,
                        color = 0xFFEFF2F6L.fromLongCached()
                    ),
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp)
                ),
            placeholder = ColorPainter(0xFFEFF2F6L.fromLongCached()),
            error = ColorPainter(0xFFEFF2F6L.fromLongCached())
        )
    } else {
        val density = LocalDensity.current
        // The 12dp corner radius is converted to pixels for the current density before it is
        // handed to renderAvatar.
        val px = with(density) { 12.dp.toPx() }
        // Keyed on text, so a new text resets the bitmap to null and triggers a fresh render.
        var portrait by remember(text) { mutableStateOf<ImageBitmap?>(null) }
        if (portrait == null) {
            // The effect stays in composition only while portrait is null. If text changes
            // mid-render, the running effect is cancelled and restarted for the new text.
            LaunchedEffect(text) {
                portrait = withContext(Dispatchers.Default) { renderAvatar(text, px, density) }
            }
            // The empty Spacer keeps the full size.dp slot, so the title does not shift when the
            // bitmap appears.
            Spacer(Modifier.size(size.dp))
        } else {
            // FillBounds stretches the rendered bitmap to exactly size.dp on both axes.
            Image(
                bitmap = portrait!!,
                contentDescription = null,
                modifier = Modifier
                    .size(size.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
