/*
 * Draws a square enterprise portrait of size dp through one of two branches, chosen on each
 * composition by whether url is null or empty. A usable url becomes a remembered Coil request
 * shown by AsyncImage, with flat-colour painters for loading and failure. Otherwise renderAvatar
 * runs on Dispatchers.Default inside a LaunchedEffect and its bitmap is stored in remembered
 * state. A same-sized Spacer holds the layout until that state write recomposes into the Image
 * branch.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import avatar.renderAvatar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import imageloader.ImageLoaderProvider

/**
 * 企业头像渲染：
 * - 有 URL：Coil 3 加载，圆角方形 + 描边
 * - 无 URL：后台生成头像位图（avatar.renderAvatar）后显示
 * 两路吃同一份（name, url, size）输入，调用方不需要分支。
 */
@Composable
fun Portrait(text: String, url: String?, size: Int) {
    // An empty string takes the generated-bitmap branch, just as null does.
    if (!url.isNullOrEmpty()) {
        val ctx = LocalContext.current
        // The request is rebuilt only when url changes, not when size changes.
        val req = remember(url) {
            ImageRequest.Builder(ctx)
                .data(url)
                .size(size)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build()
        }
        coil3.compose.AsyncImage(
            model = req,
            contentDescription = null,
            modifier = Modifier
                .size(size.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(BorderStroke(2.dp, 0xFFEFF2F6.fromLongCached()), RoundedCornerShape(12.dp)),
            placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
            error = ColorPainter(0xFFEFF2F6.fromLongCached()),
            imageLoader = ImageLoaderProvider.imageLoader(),
        )
        // Returning here keeps the avatar branch's remember and effect calls off this composition
        // path.
        return
    }
    // 无 URL：后台生成头像位图
    val density = LocalDensity.current
    // The radius is converted with the current density, so 12dp at density 3.0 gives 36f.
    val radiusPx = with(density) { 12.dp.toPx() }
    // Keyed on text, so a new name resets the state to null and brings the placeholder back.
    var bitmapHolder by remember(text) { mutableStateOf<ImageBitmap?>(null) }
    // A local val is needed because a delegated property cannot be smart-cast to non-null.
    val bitmap = bitmapHolder
    if (bitmap == null) {
        // If text changes mid-render, the running effect is cancelled and restarted.
        LaunchedEffect(text) {
            val b = withContext(Dispatchers.Default) {
                renderAvatar(
                    text = text,
                    radius = radiusPx,
                    density = density,
                )
            }
            // This write happens back on the composition's dispatcher and triggers the switch to
            // Image.
            bitmapHolder = b
        }
        // 位图生成前的同尺寸空白占位
        Spacer(modifier = Modifier.size(size.dp))
    } else {
        // FillBounds stretches the bitmap to the size.dp box whatever its own pixel dimensions.
        androidx.compose.foundation.Image(
            bitmap = bitmap,
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier
                .size(size.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(BorderStroke(2.dp, 0xFFEFF2F6.fromLongCached()), RoundedCornerShape(12.dp)),
        )
    }
}
