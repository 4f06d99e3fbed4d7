/*
 * Renders one goods search result as a tappable row. On the left is a fixed-size, cropped, rounded
 * cover image loaded through the shared image loader. On the right is a column with the title,
 * then either the description or filler space, then the price and an optional store line. Tapping
 * anywhere in the row passes the context and item to openShopDetail, which opens the item's shop
 * detail URL. The image request is remembered per image source, and flat colour fills stand in
 * while loading or on failure.
 */
package format

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconStore


import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.melrinex.feature.search.content.channel.tab.goods.SearchGoods
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import imageloader.ImageLoaderProvider
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource

@Composable
fun SearchGoodView(modifier: Modifier, data: SearchGoods) {
    // The context is read here for the click handler, and again below for the image request.
    val context = LocalContext.current
    // The caller's modifier is chained first, so its settings sit outside the fixed full width,
    // the 16/16/20/16 dp padding and the click handler added here.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier.then(modifier)
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 20.dp, bottom = 16.dp)
            .clickableNoRipple { openShopDetail(context, data) },
    ) {
        // The image request builder needs a Context, read here from the same composition local as
        // the click handler's context.
        val localContext = LocalContext.current
        // Remembered until data.images changes, so the request is not rebuilt on every redraw.
        val request = remember(data.images) {
            ImageRequest.Builder(localContext).data(data.images).crossfade(true).build()
        }
        // The loader is fetched from ImageLoaderProvider on each recomposition rather than held in
        // remember.
        val loader = ImageLoaderProvider.imageLoader()
        // The fixed 226 by 170 dp box with Crop makes covers of any aspect ratio fill the box,
        // clipped to 16 dp corners. The null description leaves the image unannounced to
        // accessibility services.
        AsyncImage(
            model = request,
            contentDescription = null,
            imageLoader = loader,
            modifier = Modifier
                .size(226.dp, 170.dp)
                .clip(RoundedCornerShape(16.dp)),
            placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
            error = ColorPainter(0xFFF3F5F8.fromLongCached()),
            contentScale = ContentScale.Crop,
        )
        // Weight 1f gives the column only the width left after the image and paddings, so long
        // text wraps or ellipsizes inside it.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title shows at most two lines, ending with an ellipsis if cut.
            Text(
                text = data.title,
                color = localAppTheme.current.backgroundColor,
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // 有服务标签时展示描述，否则用等高空白占位
            if (!data.servicePoints.isNullOrEmpty()) {
                Text(
                    text = data.des,
                    modifier = Modifier.padding(top = 8.dp),
                    color = 0xFFAAAFB7.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            } else {
                Spacer(Modifier.height(42.dp))
            }
            // No maxLines is set, so a long price wraps onto further lines instead of being cut.
            Text(
                text = data.goodsPriceText,
                modifier = Modifier.padding(top = 18.dp),
                color = 0xFFFF4B4B.fromLongCached(),
                fontSize = 22.sp,
                overflow = TextOverflow.Ellipsis,
            )
            // The store line appears only when storeName is neither null nor empty; otherwise the
            // column ends at the price.
            if (!data.storeName.isNullOrEmpty()) {
                Row(
                    modifier = Modifier.padding(top = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Image(
                        painter = painterResource(DrawableRes.iconStore),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    // storeName is nullable, so orEmpty() yields a String even though the check
                    // above has already ruled out null.
                    Text(
                        text = data.storeName.orEmpty(),
                        modifier = Modifier.padding(start = 4.dp),
                        color = 0xFFC8CDD4.fromLongCached(),
                        fontSize = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Hands the item's shopDetailUrl unchanged to openUrl, which alone decides what happens for an
 * empty or bad URL.
 */
private fun openShopDetail(context: Context, data: SearchGoods) {
    openUrl(context, data.shopDetailUrl)
}
