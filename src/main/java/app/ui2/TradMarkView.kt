/*
 * Draws one trademark search result as a tappable row, with a fixed-size image on the left and a
 * text column on the right. The column holds an optional state badge, the name with an optional
 * label pill, the registration number with an optional type name, and optional date and applicant
 * lines. Each optional part appears only when its source field on the data is non-null or
 * non-empty. A tap goes through openAppDetail, which reports the click and then opens the item's
 * detail URL.
 */
package app.ui2

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconPatentDefaultLogo


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.melrinex.feature.search.content.channel.tab.trademark.TradMark
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import imageloader.ImageLoaderProvider

@Composable
fun TradMarkView(data: TradMark, modifier: Modifier) {

    // 获取当前的上下文
    val context = LocalContext.current

    // Padding comes before clickableNoRipple in the chain, so the 20dp start and 24dp bottom
    // padding lie outside the tappable area.
    Row(
        modifier = (modifier.padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 24.dp)).clickableNoRipple {
            openAppDetail(
                data,
                context
            )
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // This shadows the outer context with the same LocalContext value and is only used to
        // build the image request.
        val context = LocalContext.current
        // Reused across recompositions until the image URL changes, so the request is not rebuilt
        // on every redraw.
        val imageRequest = remember(data.image_url) {
            ImageRequest.Builder(context)
                .data(data.image_url)
                .build()
        }

        // The loader and the fallback painter are fetched on every recomposition; only the request
        // is remembered.
        val imageLoader = ImageLoaderProvider.imageLoader()
        val errorPainter = painterResource(
            DrawableRes.iconPatentDefaultLogo
        )

        // Modifier order matters here: 20dp top padding sits outside the 180x180 box, the clip and
        // border follow its rounded shape, and the inner 1dp padding keeps the image inside the
        // border. The placeholder is a solid color while loading, and Fit keeps the image's aspect
        // ratio within the box.
        AsyncImage(
            model = imageRequest,
            modifier = Modifier
                .padding(top = 20.dp)
                .width(180.dp)
                .height(180.dp)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, 0xFFE9ECF3.fromLongCached(), RoundedCornerShape(12.dp))
                .padding(1.dp),
            placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
            error = errorPainter,
            contentDescription = null,
            contentScale = ContentScale.Fit,
            imageLoader = imageLoader,
        )

        // Weight 1f gives the text column all the row width left after the image.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The badge's second value is a color pair: the first color fills the background and
            // the second colors the text. Only the top-end and bottom-start corners are rounded,
            // and the badge is pushed to the column's end edge.
            data.stateStyle?.let { (name, bgIcon) ->

                Text(
                    text = name,
                    modifier = Modifier
                        .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 20.dp, bottomEnd = 0.dp, bottomStart = 20.dp))
                        .background(bgIcon.first)
                        .padding(horizontal = 14.dp, vertical = 2.dp)
                        .align(alignment = Alignment.End),
                    fontSize = 20.sp,
                    color = bgIcon.second
                )
            }


            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // With fill = false, a short name takes only the width it needs, so the label sits
                // right after it. A long name is capped at the remaining width and ellipsized,
                // which keeps the label visible.
                Text(
                    text = data.showName,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(end = 8.dp),
                    fontSize = 32.sp,
                    color = 0xFF292A2D.fromLongCached(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines =  1
                )

                // If global_statusflag_name is null, the pill still draws, holding only its
                // padding and background.
                data.labelStyle?.let { (bg, fg) ->
                    val text = data.global_statusflag_name ?: ""

                    // 绘制圆角背景
                    Text(
                        text = text,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(bg)
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        fontSize = 20.sp,
                        color = fg
                    )
                }

            }

            // This builds a line like "123 | Class 9", with the separator in a lighter span. If
            // nice_type_name is null or empty, only the registration number is shown.
            val bld = AnnotatedString.Builder()

            bld.append(data.reg_num)
            if (!data.nice_type_name.isNullOrEmpty()) {

                bld.withStyle(
                    style = SpanStyle(
                        color = 0xFFDBDFE4.fromLongCached()
                    ),
                ) {
                    append(" | ")
                }

                bld.append(data.nice_type_name)
            }

            val annotatedString = bld.toAnnotatedString()

            // No maxLines is set, so this line can wrap, unlike the name, date and applicant
            // lines.
            Text(
                annotatedString,
                modifier = Modifier
                    .padding(top = 10.dp),
                color = 0xFF292A2D.fromLongCached(),
                fontSize = 28.sp
            )

            // Presence is checked on app_date, but the formatted showAppDate is what is shown. The
            // 20dp end padding makes up for the outer row having no end padding.
            if (data.app_date.isNullOrEmpty()==false) {
                Text(
                    data.showAppDate,
                    modifier = Modifier
                        .padding(top = 10.dp, end = 20.dp)
                        .fillMaxWidth(),
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 28.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines =  1
                )
            }

            // Presence is checked on app_person, but showAppPerson is what is displayed.
            if (data.app_person.isNullOrEmpty()==false) {
                Text(
                    data.showAppPerson,
                    modifier = Modifier
                        .padding(top = 10.dp, end = 20.dp)
                        .fillMaxWidth(),
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 28.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines =  1
                )
            }
        }
    }
}

/**
 * The click is reported before the URL opens. A null appDetailUrl is passed on as an empty string.
 */
private fun openAppDetail(
    mark: TradMark,
    context: Context
) {
    mark.exertReportSearchResultClickMsg()
    openUrl(context, mark.appDetailUrl ?: "")
}
