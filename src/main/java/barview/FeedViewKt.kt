/*
 * Renders one search-result entry as a Compose column and routes taps on it to navigation. When
 * isRelease is 0 the column shows a status label at the top. Below it sit a title, an optional
 * extra bar and an optional thumbnail, and an enterprise chip appears under them when
 * simpleEnterpriseInfo is set. FeedView reads the Context once and passes it to the click
 * handlers. onFeedClick always sends the click report first, then opens a short video, opens the
 * detail URL with extra query parameters, or shows a toast. The chip's text comes from the "key"
 * entry of simpleEnterpriseInfo, and its handler opens the "value" entry.
 */
package barview

import feature.search.drawables.DrawableRes
import feature.search.drawables.channelEnterpriseArrowRight
import feature.search.drawables.homeVideo
import feature.search.drawables.iconChannelEnterprise
import feature.search.drawables.iconPatentDefaultLogo


import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.melrinex.feature.search.content.channel.tab.feed.Feed
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromIntCached
import com.melrinex.lib.view.fromLongCached
import imageloader.ImageLoaderProvider
import app.ui3.ToastUtils.showToast
import soltetro.parseUrl
import soltetro.toBuilder
import app.navigation.openShortVideo
import org.jetbrains.compose.resources.painterResource
import launcher.openUrl

/**
 * Draws a rounded pill with a leading icon, one ellipsized line of text and a trailing arrow.
 * FeedView is its only caller, and it passes the "key" entry or an empty string.
 */
@Composable
private fun EnterpriseInfoView(
    content: String
) {
    Row(
        modifier = Modifier
            .background(
                color = 0xFFEBF2FDL.fromLongCached(),
                shape = RoundedCornerShape(5.dp)
            )
            .padding(start = 12.dp, top = 4.dp, end = 7.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Color.Unspecified stops Icon from applying the current content colour, so the drawable
        // keeps its own colours; the trailing arrow does the same.
        Icon(
            painter = painterResource(DrawableRes.iconChannelEnterprise),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = Color.Unspecified,
        )

        // Unlike the fixed colours elsewhere in this file, the text colour follows the theme's
        // backgroundColor entry.
        Text(
            content,
            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
            color = localAppTheme.current.backgroundColor,
            fontSize = 22.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Icon(
            painter = painterResource(DrawableRes.channelEnterpriseArrowRight),
            contentDescription = null,
            modifier = Modifier.size(26.dp),
            tint = Color.Unspecified,
        )
    }

}

/**
 * The caller's modifier gets the padding before clickableNoRipple, so the 20dp end and bottom
 * padding lies outside the tappable area.
 */
@Composable
fun FeedView(
    feed: Feed,
    modifier: Modifier,
) {
    // LocalContext can only be read during composition, so it is captured here for the
    // non-composable click lambdas.
    val context = LocalContext.current
    Column(
        modifier = modifier
            .padding(end = 20.dp, bottom = 20.dp)
            .clickableNoRipple {
                onFeedClick(feed, context)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // An isRelease of 0 marks the entry as no longer viewable, and onFeedClick uses the same
        // test to show a toast instead of navigating.
        if (feed.isRelease == 0) {
            Text(
                "已失效",
                modifier = Modifier
                    .background(
                        color = 0x26637698L.fromLongCached(),
                        shape = RoundedCornerShape(
                            topStart = 20.dp,
                            topEnd = 0.dp,
                            bottomEnd = 20.dp,
                            bottomStart = 0.dp
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                color = 0xFF7185A5L.fromLongCached(),
                fontSize = 20.sp
            )
        }
        Row(
            modifier = Modifier.padding(start = 20.dp, top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives this column whatever width the 226dp thumbnail leaves. With no
            // image it fills the row. The fixed 150dp height matches the thumbnail, and
            // SpaceBetween keeps the title at the top and the bar at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(150.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                // The 26dp end padding keeps the two-line ellipsized title clear of the thumbnail.
                Text(
                    text = feed.showTitle,
                    modifier = Modifier.padding(end = 26.dp),
                    color = 0xFF292A2DL.fromLongCached(),
                    fontSize = 34.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // Whether the extra bar appears is left entirely to isShowExtraBar on the feed.
                if (feed.isShowExtraBar()) {
                    BarView(
                        feed,
                        Modifier.padding(bottom = 4.dp)
                    )
                }
            }

            val imgUrl = feed.getImgUrl()
            // A null or empty URL skips the whole thumbnail box, so the text column takes the full
            // row width.
            if (!imgUrl.isNullOrEmpty()) {
                Box(
                    modifier = Modifier, contentAlignment = Alignment.TopStart
                ) {
                    val owner = LocalContext.current
                    // The request is remembered keyed on imgUrl, so it is rebuilt when this
                    // composable is reused for a feed with a different image.
                    val request = remember(imgUrl) {
                        // The request uses the composition's Context, enables the disk cache and
                        // crossfades the image when it arrives.
                        ImageRequest
                            .Builder(owner)
                            .data(feed.getImgUrl())
                            .crossfade(true)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .build()
                    }
                    // The image is clipped to a 12dp rounded rectangle and the border uses the
                    // same shape. The 1dp padding insets the image within that 1dp border. A flat
                    // colour shows while the image loads, and the default logo shows on failure.
                    AsyncImage(
                        model = request,
                        contentDescription = null,
                        imageLoader = ImageLoaderProvider.imageLoader(),
                        modifier = Modifier
                            .width(226.dp)
                            .height(150.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .border(
                                width = 1.dp,
                                color = 0xFFE9ECF3L.fromLongCached(),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .padding(1.dp)
                        ,
                        placeholder = ColorPainter(color = 0xFFEFF2F6L.fromLongCached()),
                        error = painterResource(DrawableRes.iconPatentDefaultLogo),
                        contentScale = ContentScale.Crop,
                    )

                    // A resourceType of 1 is the same case in which onFeedClick opens a short
                    // video, and here it centres a 50dp play overlay on the thumbnail.
                    if (feed.resourceType == 1) {
                        Image(
                            painter = painterResource(DrawableRes.homeVideo),
                            contentDescription = null,
                            modifier = Modifier
                                .width(50.dp)
                                .height(50.dp)
                                .align(Alignment.Center)
                        )
                    }

                }
            }
        }

        // The chip appears for any non-null map, even one without a "key" entry, which then shows
        // empty text.
        if (feed.simpleEnterpriseInfo != null) {
            Box(
                modifier = Modifier.padding(start = 20.dp, top = 15.dp).clickableNoRipple {
                    onEnterpriseInfoClick(context, feed)
                },
                contentAlignment = Alignment.TopStart
            ) {
                EnterpriseInfoView(
                    feed.simpleEnterpriseInfo?.get("key") ?: ""
                )
            }
        }
    }
}

/**
 * A missing "value" entry sends an empty string to openUrl.
 */
private fun onEnterpriseInfoClick(context: Context, feed: Feed) {
    val url = feed.simpleEnterpriseInfo?.get("value") ?: ""
    openUrl(context, url)
}

/**
 * The click report runs before the isRelease check, so taps on invalid entries are reported too.
 */
private fun onFeedClick(
    feed: Feed,
    context: Context
) {
    feed.contentReportSearchResultClickMsg()
    if (feed.isRelease != 0) {
        if (feed.resourceType == 1) {
            // resourceId is preferred, then id, then an empty string if both are null.
            val view = feed.resourceId ?: feed.id ?: ""
            openShortVideo(context, view)
        } else {
            // A null detailUrl becomes an empty string before parsing. The URL that opens carries
            // searchIcon=true and the fixed businessSource value alongside the query it already
            // had.
            val url = feed.detailUrl ?: ""
            openUrl(
                context,
                url.parseUrl().toBuilder()
                    .addQueryParameter("searchIcon", "true")
                    .addQueryParameter("businessSource", "搜索-资讯")
                    .build2().toString()
            )
        }
    } else {
        // Invalid entries only get this fixed toast, with no navigation.
        showToast(context, "该内容已失效，无法查看")
    }
}
