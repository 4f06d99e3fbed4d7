/*
 * Renders one research-report search result as a Compose card: a cover image with a source logo
 * drawn over it, then a title, up to two tags and a footer line, with an optional one-line summary
 * below a divider. Tapping anywhere on the card passes a block to runWhenLoggedIn; that block runs
 * the report's click action and then opens its detail URL. The footer's tap handler needs the
 * TextLayoutResult that onTextLayout stores in remembered state, so taps that arrive before the
 * first layout are ignored.
 */
package app.report.ui

import feature.search.drawables.DrawableRes
import feature.search.drawables.bgReportDefault


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.melrinex.feature.search.content.channel.tab.report.Report
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.event.detectTapGestures
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import androidx.compose.ui.platform.LocalContext
import imageloader.ImageLoaderProvider
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import search.tag.ItemTag
import search.tag.Tag

@Composable
fun ReportView(report: Report, modifier: Modifier) {
    // Both this and currentContext read the same composition local, so they hold the same value;
    // this one feeds the image requests and the other feeds the click and link handlers.
    val context = LocalContext.current
    val currentContext = LocalContext.current
    // Stays null until the footer Text first lays out; onTextLayout writes it and the footer tap
    // handler reads it to map a touch point to a character index.
    var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
    Column(
        modifier = modifier
            .padding(start = 0.dp, top = 20.dp, end = 20.dp, bottom = 20.dp)
            .clickableNoRipple {
                // One of two label strings is chosen by report.isFirstTab and passed with the
                // context; the trailing lambda holds the work to run.
                runWhenLoggedIn(
                    if (report.isFirstTab) "APP综合搜索-综合页签列表-研报详情"
                    else "APP综合搜索-研报页签列表-研报详情", currentContext
                ) {
                    report.reportItemClickAction()
                    // A null detailUrl is passed to openUrl as an empty string rather than
                    // skipping the call.
                    openUrl(currentContext, report.detailUrl ?: "")
                }
            }
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // Fixed 166dp wide with 14dp start padding; the two images stack in declaration order,
            // so the logo is drawn on top of the cover.
            Box(modifier = Modifier
                .padding(start = 14.dp)
                .width(166.dp)
                ) {
                // The request is remembered keyed on first_page_jpg_url, so it is rebuilt only
                // when that URL changes; the placeholder and error states both show
                // bgReportDefault, and the clip and 1dp border share the same 12dp corner shape.
                AsyncImage(
                    model = remember(report.first_page_jpg_url) {
                        ImageRequest
                                .Builder(context)
                                .data(report.first_page_jpg_url).crossfade(true)
                        .diskCachePolicy(CachePolicy.ENABLED).build()
                    },
                    contentDescription = null,
                    imageLoader = ImageLoaderProvider.imageLoader(),
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(shape = RoundedCornerShape(12.dp))
                        .border(
                            1.dp,
                            0xFFE9ECF3.fromLongCached(),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(1.dp)
                        .align(Alignment.CenterEnd),
                    placeholder = painterResource(DrawableRes.bgReportDefault),
                    error = painterResource(DrawableRes.bgReportDefault),
                    contentScale = ContentScale.Fit
                )

                // Source logo at a fixed 50dp height with no placeholder or error image; it has no
                // align modifier, so it sits at the Box's default top-start position over the
                // cover.
                AsyncImage(
                    model = remember(report.source_url_picture) {
                        ImageRequest.Builder(context).data(report.source_url_picture).crossfade(true)
                            .diskCachePolicy(CachePolicy.ENABLED).build()
                    },
                    contentDescription = null,
                    imageLoader = ImageLoaderProvider.imageLoader(),
                    modifier = Modifier
                        .height(50.dp),
                    contentScale = ContentScale.Fit
                )
            }
            // The weight takes all width left after the image box; the 226dp minimum height gives
            // the weighted Spacer below room to push the footer text to the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
                    .defaultMinSize(minHeight = 226.dp)

            ) {
                // The title is capped at three lines and ends in an ellipsis when longer.
                Text(
                    text = report.showTitle,
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 32.sp,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(modifier = Modifier.padding(top = 10.dp)) {
                    // Each tag appears only when its field is non-empty. The 12dp gap follows the
                    // industry tag only, so a report with just report_type shows that tag with no
                    // leading gap.
                    if (!report.industry_algo.isNullOrEmpty()) {
                        ItemTag(
                            tag = Tag(
                                report.industry_algo ?: "",
                                0xFF637698.fromLongCached(),
                                0xFFEFF2F6.fromLongCached()
                            )
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                    }
                    if (!report.report_type.isNullOrEmpty()) {
                        ItemTag(
                            tag = Tag(
                                report.report_type ?: "",
                                0xFF637698.fromLongCached(),
                                0xFFEFF2F6.fromLongCached()
                            )
                        )
                    }
                }
                // Absorbs leftover column height, so the footer text is pinned to the bottom
                // whenever the column is taller than its content.
                Spacer(modifier = Modifier.weight(1f))

                // extraInfo is an annotated string; ranges tagged "link" carry a URL in their
                // item, and a tap on one of them opens that URL.
                Text(
                    text = report.extraInfo,
                    color = 0xFF77829D.fromLongCached(),
                    fontSize = 22.sp,
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .detectTapGestures { offset ->
                            // Opens the "link" annotation under the tapped character, if any
                            if (layoutResult == null) return@detectTapGestures false
                            // The tap point is converted into a character index in the laid-out
                            // footer text.
                            val position = layoutResult!!.getOffsetForPosition(offset)

                            // A zero-width range at that index finds every "link" annotation
                            // covering the character, and only the first is used; the handler
                            // returns true when a link was opened and false otherwise.
                            report.extraInfo.getStringAnnotations(
                                "link", position, position
                            ).firstOrNull()?.let { link ->
                                openUrl(
                                    currentContext,
                                    link.item
                                )
                                return@detectTapGestures true
                            }
                            return@detectTapGestures false
                        },
                    onTextLayout = { result: TextLayoutResult ->
                        layoutResult = result
                    }
                )
            }
        }
        // The check uses summary, but the text shown is showSummary. The divider is a 1dp Spacer
        // filled with a background colour and inset 20dp on each side.
        if (!report.summary.isNullOrEmpty()) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
                    .height(1.dp)
                    .background(0xFFEFF2F6.fromLongCached())
            )
            // The summary is limited to one line and cut with an ellipsis.
            Text(
                text = report.showSummary,
                color = 0xFF63656A.fromLongCached(),
                fontSize = 28.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
            )
        }
    }
}
