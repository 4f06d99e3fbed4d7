/*
 * Renders a policy news box: a header with an icon and title, then a rounded panel listing at most
 * five news items from a BoxPolicy. Each item shows a decorative icon, a title clipped to two
 * lines and a right-aligned release time. Tapping an item opens its jump URL through openUrl.
 * PolicyNewsView reads the Context during composition and hands it to each item's click lambda, so
 * opening the link happens later, outside composition.
 */
package com.melrinex.feature.search.content.channel.other.box.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconBoxGlobalTriangle
import feature.search.drawables.iconBoxPolicyNews


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.other.box.bean.BoxNews
import com.melrinex.feature.search.content.channel.other.box.bean.BoxPolicy
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource

@Composable
private fun BoxNewsItem(news: BoxNews, modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // A null contentDescription marks the icon as decorative, and Color.Unspecified keeps
            // the drawable's own colors instead of tinting it.
            Icon(
                painter = painterResource(DrawableRes.iconBoxGlobalTriangle),
                contentDescription = null,
                modifier = Modifier.padding(top = 8.dp).size(20.dp),
                tint = Color.Unspecified,
            )

            // weight(1f) gives the title whatever row width the 20dp icon leaves. A null title is
            // shown as empty text.
            Text(
                text = news.title.orEmpty(),
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                color = 0xFF292A2DL.fromLongCached(),
                fontSize = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }

        // Sits below the row and spans the full width, so TextAlign.End pushes the time to the
        // right edge.
        Text(
            text = news.releaseTime.orEmpty(),
            modifier = Modifier.fillMaxWidth(),
            color = 0xFFA8B0BCL.fromLongCached(),
            fontSize = 24.sp,
            textAlign = TextAlign.End,
        )
    }
}

@Composable
fun PolicyNewsView(data: BoxPolicy, modifier: Modifier) {
    val context = LocalContext.current

    // The header is emitted as a sibling before the Column, so the caller's modifier never reaches
    // it and only its fixed padding applies.
    DrawableTitleView(
        icon = DrawableRes.iconBoxPolicyNews,
        title = "最新消息",
        modifier = Modifier.padding(start = 20.dp, top = 52.dp),
    )

    Column(
        modifier =
            modifier
                .background(color = 0xFFF8F9FBL.fromLongCached(), shape = RoundedCornerShape(12.dp))
                .padding(start = 24.dp, top = 0.dp, end = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val list = data.projectBoxNewsVOList
        // Show at most five news items
        val count = if ((list?.size ?: 0) < 5) list?.size ?: 0 else 5

        // A null list renders no items, leaving only the empty panel.
        list?.subList(0, count)?.forEach { news ->
            BoxNewsItem(
                news = news,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .clickableNoRipple {
                        // Uses the context captured during composition, since LocalContext cannot
                        // be read inside a click lambda.
                        openNews(context, news)
                    },
            )
        }
    }
}

private fun openNews(context: Context, news: BoxNews) {
    // A null jumpUrl is passed on as an empty string.
    openUrl(context, news.jumpUrl.orEmpty())
}
