/*
 * Renders a tappable report card in Compose, with a fixed-size cover image loaded asynchronously
 * beside a column holding the title and the report type name. The image request is remembered per
 * frontCover value, so recomposition reuses it until the cover changes. A tap reports the click,
 * then opens jumpUrl.
 */
package app.policy.view

import feature.search.drawables.DrawableRes
import feature.search.drawables.bgReportDefault


import com.melrinex.lib.view.fromLongCached

import android.content.Context

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage
import coil3.request.ImageRequest

import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyReport
import com.melrinex.lib.view.clickableNoRipple


import imageloader.ImageLoaderProvider


import launcher.openUrl

import org.jetbrains.compose.resources.painterResource

@Composable
fun PolicyReportView(data: PolicyReport, modifier: Modifier) {
    val context = LocalContext.current
    // The remember key is frontCover, so a new ImageRequest is built only when the cover changes
    // and not on every recomposition.
    val model = remember(data.frontCover) {
        ImageRequest.Builder(context)
            .data(data.frontCover)
            .build()
    }
    // This reads LocalContext a second time in the same composition and gets the same value as
    // context. It is captured by the click lambda.
    val clickContext = LocalContext.current
    // The placeholder and the error painter use the same drawable, so a cover that is still
    // loading looks the same as one that failed.
    val defaultCover = painterResource(DrawableRes.bgReportDefault)
    val errorCover = painterResource(DrawableRes.bgReportDefault)
    Row(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple { openJumpUrl(data, clickContext) },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The modifiers apply in order. The border is drawn on the clipped 113x160dp box, then the
        // 1dp padding insets the image so it does not paint over the border line. ContentScale.Fit
        // keeps the whole cover visible, so it may leave empty margins.
        AsyncImage(
            model = model,
            contentDescription = null,
            imageLoader = ImageLoaderProvider.imageLoader(),
            modifier = Modifier.width(113.dp).height(160.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(
                    width = 1.dp,
                    color = 0xFFE9ECF3.fromLongCached(),
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(1.dp),
            placeholder = defaultCover,
            error = errorCover,
            contentScale = ContentScale.Fit,
        )
        // The column matches the 160dp image height. SpaceBetween pins the title to the top and
        // the type name to the bottom, and when only one text is shown, it sits at the top.
        // weight(1f) takes the row width left after the image.
        Column(
            modifier = Modifier.weight(1f).padding(start = 20.dp).height(160.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            if (data.showReportTitle.isNotEmpty()) {
                Text(
                    text = data.showReportTitle,
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 32.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // reportTypeName is nullable and shown only when it is neither null nor empty. The
            // orEmpty call below only satisfies the non-null parameter type.
            if (data.reportTypeName.isNullOrEmpty().not()) {
                Text(
                    text = data.reportTypeName.orEmpty(),
                    color = 0xFFA8B0BC.fromLongCached(),
                    fontSize = 24.sp,
                )
            }
        }
    }
}

private fun openJumpUrl(data: PolicyReport, context: Context) {
    // As in the public card, the click is reported first, and a null jumpUrl is passed to openUrl
    // as an empty string.
    data.exertReportSearchResultClickMsg()
    openUrl(context, data.jumpUrl.orEmpty())
}
