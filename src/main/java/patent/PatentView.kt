/*
 * Renders one patent search result as a clickable row, with a 140dp thumbnail on the left and a
 * text column on the right. The column holds a header line, the patent name, an application-date
 * line and an owner line. The header line has one of four layouts, chosen by whether out_type and
 * valid_status are non-empty. PatentNum, TypeAndPatentNum and StatusView build the header pieces,
 * and labelSpanStyle styles the grey labels on the last two lines. Tapping the row goes through
 * openDetail, which reports the click before opening the detail URL.
 */
package patent

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import androidx.compose.ui.platform.LocalContext
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getPatentPlaceImg
import com.melrinex.lib.view.pxToSp
import launcher.openUrl
import app.util.DateFormatter
import com.melrinex.lib.view.dpToPx
import com.melrinex.feature.search.content.channel.tab.patent.Patent
import imageloader.ImageLoaderProvider

/**
 * Draws highOutNumDes on one grey line, cut off with an ellipsis. The caller's modifier supplies
 * all padding and width, so its spacing differs depending on which header layout uses it.
 */
@Composable
fun PatentNum(
    data: Patent,
    modifier: Modifier
) {
    Text(
        text = data.highOutNumDes,
        modifier = modifier,
        color = 0xFFA7A9AD.fromLongCached(),
        fontSize = 28.sp,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

@Composable
fun PatentView(
    patent: Patent,
    modifier: Modifier
) {
    Box(
        modifier = modifier.wrapContentHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        // Both locals are read here, during composition, because the click lambda runs outside
        // composition and cannot read LocalContext itself; density is used later to size the label
        // gaps.
        val context = LocalContext.current
        val density = LocalDensity.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 24.dp)
                .clickableNoRipple {
                    openDetail(patent, context)
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            val localContext = androidx.compose.ui.platform.LocalContext.current
            // Keyed on the image, so the request is rebuilt when this row is reused for a different
            // patent. A null patent_img becomes an empty string, which loads nothing and ends on the
            // error painter.
            val imgReq = remember(patent.patent_img) {
                ImageRequest.Builder(localContext).crossfade(true)
                    .data(patent.patent_img ?: "")
                    .build()
            }
            // Modifier order matters: the clip rounds the image, the border is drawn on that
            // rounded shape, and the trailing 1dp padding insets the picture so it does not cover
            // the 1dp border.
            AsyncImage(
                model = imgReq,
                contentDescription = null,
                imageLoader = ImageLoaderProvider.imageLoader(),
                modifier = Modifier
                    .padding(start = 0.dp, top = 22.dp, end = 0.dp, bottom = 0.dp)
                    .width(140.dp)
                    .height(140.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(1.dp, 0xFFE1E2E3.fromLongCached(), RoundedCornerShape(12.dp))
                    .padding(1.dp),
                placeholder = ColorPainter(0xFFEFF2F6.fromLongCached()),
                error = getPatentPlaceImg()
            )
            // Weight 1f gives this column all the row width left after the 20dp start padding and
            // the 140dp image.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty valid_status counts the same as null, so no status badge is drawn for
                // it.
                val hasStatus = remember { patent.valid_status != null && patent.valid_status.isNullOrEmpty().not() }
                val type = patent.out_type
                // Four header layouts. With a type and a status, the type badge and number take
                // the weighted space and the status badge sits at the right end. With a type only,
                // they fill the width. Without a type, the number gets its own 16dp/24dp padding,
                // weighted beside the status or full width without one.
                if (type.isNullOrEmpty().not()) {
                    if (hasStatus) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                TypeAndPatentNum(patent)
                            }
                            StatusView(patent.valid_status_code, patent.valid_status)
                        }
                    } else {
                        TypeAndPatentNum(patent)
                    }
                } else {
                    if (hasStatus) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            PatentNum(
                                patent, modifier = Modifier
                                    .padding(start = 16.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                                    .weight(1f)
                            )
                            StatusView(patent.valid_status_code, patent.valid_status)
                        }

                    } else {
                        PatentNum(
                            patent,
                            modifier = Modifier
                                .padding(start = 16.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
                                .fillMaxWidth()
                        )
                    }

                }
                // The name is forced onto one line with an ellipsis. The 26dp end padding keeps it
                // clear of the row's right edge, which has no end padding of its own.
                Text(
                    text = patent.nameText,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp, end = 26.dp, bottom = 0.dp)
                        .fillMaxWidth(),
                    color = localAppTheme.current.backgroundColor,
                    fontSize = 32.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // Keyed on app_date and density, so a reused slot shows its own patent's date.
                val appDateText = remember(patent.app_date, density) {
                    buildAnnotatedString {
                        withStyle(
                            style = labelSpanStyle()
                        ) {
                            append("申请日：")
                        }
                        // Empty span carrying the gap between label and value
                        withStyle(
                            SpanStyle(
                                letterSpacing = dpToPx(4.dp, density).pxToSp(density)
                            )
                        ) {
                            append("")
                        }
                        // The date is only formatted when app_date parses as a Long. For example,
                        // "123" is passed to DateFormatter.formatDate(123), while null or a
                        // non-numeric value such as "abc" shows "--".
                        val appDate = patent.app_date
                        val appDateLong = appDate?.toLongOrNull()
                        if (appDateLong == null) {
                            append("--")
                        } else {
                            append(DateFormatter.formatDate(appDateLong))
                        }
                    }
                }
                Text(
                    text = appDateText,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 26.dp, bottom = 0.dp),
                    color = 0xFF666666.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // Built the same way as the date line, keyed on authorsText and density.
                val authorText = remember(patent.authorsText, density) {
                    buildAnnotatedString {
                        withStyle(
                            style = labelSpanStyle()
                        ) {
                            append("所有者：")
                        }
                        withStyle(
                            SpanStyle(
                                letterSpacing = dpToPx(4.dp, density).pxToSp(density)
                            )
                        ) {
                            append("")
                        }
                        // authorsText is appended exactly as stored, with no fallback like the
                        // date line's "--".
                        append(patent.authorsText)
                    }
                }
                Text(
                    text = authorText,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 26.dp, bottom = 0.dp),
                    color = 0xFF666666.fromLongCached(),
                    fontSize = 26.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }

}

/**
 * The click is reported before navigation, so it is recorded even if opening the URL fails. A null
 * detailUrl is passed on as an empty string.
 */
private fun openDetail(
    patent: Patent,
    context: Context
) {
    patent.exertReportSearchResultClickMsg()
    val url = patent.detailUrl
    openUrl(context, url ?: "")
}

@Composable
private fun StatusView(
    code: String?,
    text: String?
) {
    // Picks the badge colour from the status code. Any code not listed, including null, gets the
    // else colour.
    val bg = when (code) {
        "X" -> 0xFFFF953E
        "L" -> 0xFFBEC1CA
        "NP" -> 0xFF92BD29
        "NNP" -> 0xFF94BBFF
        else -> 0xFF56A17A
    }
    // The fixed 32dp height together with wrapContentHeight(CenterVertically) centres the text
    // vertically in the badge. Rounding only topEnd and bottomStart gives the badge its
    // slanted-tab shape, and a null text leaves an empty coloured badge.
    Text(
        text = text ?: "",
        modifier = Modifier
            .height(32.dp)
            .background(
                bg.fromLongCached(),
                RoundedCornerShape(
                    topStart = 0.dp, topEnd = 20.dp,
                    bottomEnd = 0.dp, bottomStart = 20.dp
                )
            )
            .padding(start = 14.dp, top = 0.dp, end = 14.dp, bottom = 0.dp)
            .wrapContentHeight(Alignment.CenterVertically),
        color = Color.White,
        fontSize = 20.sp,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1
    )
}

/**
 * Draws the type badge followed by the patent number. The badge has a fixed 106x40dp size and
 * centred text, so a long out_type wraps inside it or is clipped rather than widening it.
 */
@Composable
private fun TypeAndPatentNum(
    patent: Patent
) {
    Row(
        modifier = Modifier
            .padding(start = 16.dp, top = 24.dp, end = 0.dp, bottom = 0.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = patent.out_type ?: "",
            modifier = Modifier
                .width(106.dp)
                .height(40.dp)
                .background(
                    0xFFF8F1E8.fromLongCached(),
                    RoundedCornerShape(4.dp)
                )
                .wrapContentHeight(Alignment.CenterVertically),
            color = 0xFF8C7868.fromLongCached(),
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        // Weight 1f lets the number take whatever width the badge leaves, so its ellipsis reacts
        // to the space actually available.
        PatentNum(
            patent, Modifier
                .padding(start = 12.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                .weight(1f)
        )
    }
}

/**
 * Used by both the date and owner lines. Its 26sp size matches those lines' own fontSize, so only
 * the colour sets the label apart from the value.
 */
fun labelSpanStyle(): SpanStyle = SpanStyle(
    color = 0xFFAAAFB7.fromLongCached(),
    fontSize = 26.sp,
)
