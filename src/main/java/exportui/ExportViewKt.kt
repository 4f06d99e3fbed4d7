/*
 * Draws one search-result card for an Export item in Compose. The top shows a portrait, the name,
 * and wrapping tags, followed by up to three single-line detail texts, an optional patent-keyword
 * row, and a strip of three counts. Taps on the whole card, and on each count that has a non-empty
 * URL, go through trackAndOpenUrl. That method runs openUrl only inside runWhenLoggedIn, with a
 * label chosen by isFirstTab. When tags overflow, ExportTagMoreView shows a badge. Tapping the
 * badge sets the local tagsShow state, which opens TagDialog until the dialog's dismiss callback
 * clears it.
 */
package exportui

import android.content.Context
import androidx.compose.foundation.background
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.tab.enterprise.Portrait
import com.melrinex.feature.search.content.channel.tab.export.Export
import androidx.compose.ui.graphics.Color
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.insets
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import launcher.openUrl
import search.tag.TagView
import search.tag.getVerticalPadding
import search.tag.TagDialog

@Composable
fun ExportView(data: Export, modifier: Modifier) {
    val context = LocalContext.current

    // tagsShow is remembered across recompositions. It is true only between a tap on the overflow
    // badge and TagDialog's dismiss callback.
    var tagsShow by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .padding(20.dp)
            .clickableNoRipple {
                // The card click first calls exertReportSearchResultClickMsg and then opens
                // detailUrl. A null detailUrl is passed on as an empty string, so the login-gated
                // open still runs.
                data.exertReportSearchResultClickMsg()
                val jumpUrl = data.detailUrl
                trackAndOpenUrl(context, jumpUrl ?: "", data.isFirstTab)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Portrait(text = data.logoText, url = data.logoUrl, size = 110)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The name gets 28.dp top padding only when expert_tags is null or empty. This
                // fills the space the tag rows would otherwise take below it.
                Text(
                    text = data.showName,
                    modifier = Modifier.padding(top = if (!data.expert_tags.isNullOrEmpty()) 0.dp else 28.dp),
                    color = Color(0xFF292A2D),
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The tag block is gated on expert_tags, but TagView and TagDialog are given
                // showTags.
                if (!data.expert_tags.isNullOrEmpty()) {
                    val windowInter = insets
                    // Tags may use the screen width minus 202.dp, converted to pixels. For
                    // example, on a 1080px screen at density 3, 202dp is 606px, which leaves 474px
                    // per line across at most two lines.
                    val apartMaxLen = LocalDensity.current.run { 202.dp.roundToPx() }
                    val tagAllMaxLen = windowInter.screenWidth - apartMaxLen
                    // The 56.dp reserved for the overflow badge equals the fixed width that
                    // ExportTagMoreView gives itself.
                    val maxLen = LocalDensity.current.run { 56.dp.roundToPx() }
                    TagView(data.showTags,
                        modifier = Modifier.padding(top = 8.dp),
                        maxWidth = tagAllMaxLen,
                        maxLines = 2,
                        moreContentWidth = maxLen,
                        moreContent = { tagsMax, moreWidth ->
                            ExportTagMoreView(moreWidth) {
                                tagsShow = true
                            }
                        })

                    if (tagsShow) {
                        TagDialog(data.showTags) {
                            tagsShow = false
                        }
                    }
                }
            }
        }
        // showPrecTxt is a plain local that is reset on every composition. It records whether a
        // detail line has already been drawn, so the first visible line gets 24.dp of top spacing
        // and later lines get 12.dp. For example, with goodField empty and a school present, the
        // school line gets 24.dp and the position line gets 12.dp.
        var showPrecTxt = false
        if (!data.goodField.isNullOrEmpty()) {
            Text(
                text = data.showGoodField, modifier = Modifier.padding(top = 24.dp),
                color = Color(0xFF666666), fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            showPrecTxt = true
        }
        if (!data.university_school.isNullOrEmpty()) {
            Text(
                text = data.showUniversitySchool, modifier = Modifier
                    .padding(top = if (showPrecTxt) 12.dp else 24.dp),
                color = Color(0xFF666666), fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            showPrecTxt = true
        }
        // The position line is the last one to read showPrecTxt, so it does not set the flag.
        if (!data.position_first.isNullOrEmpty()) {
            Text(
                text = data.showPositionFirst, modifier = Modifier
                    .padding(top = if (showPrecTxt) 12.dp else 24.dp),
                color = Color(0xFF666666), fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        }
        // The row appears whenever the patent list is non-empty, but each keyword text is drawn
        // only if its own value is non-empty. Each keyword has weight 1f, so two keywords split
        // the width left after the label equally, and a single keyword takes all of it.
        if (!data.tech_field_word_std_patent_list.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(text = "专利关键词：", color = Color(0xFF666666), fontSize = 26.sp)
                if (!data.showKeyword1.isNullOrEmpty()) {
                    Text(
                        text = data.showKeyword1!!, modifier = Modifier.weight(1f),
                        color = Color(0xFF8B909C), fontSize = 26.sp,
                    )
                }
                if (!data.showKeyword2.isNullOrEmpty()) {
                    Text(
                        text = data.showKeyword2!!, modifier = Modifier.weight(1f),
                        color = Color(0xFF8B909C), fontSize = 26.sp,
                    )
                }
            }
        }

        // The strip is always drawn at a fixed height of 72.dp. Because padding is applied before
        // background, the tinted rounded area covers only the lower 48.dp, below the 24.dp top
        // gap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .padding(top = 24.dp)
                .background(Color(0xFFF3F8FF), RoundedCornerShape(8.dp)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The three counts each take weight 1f and are aligned start, center and end. A click
            // handler is attached only when the matching URL is non-empty. Otherwise the bare
            // Modifier leaves the text inert.
            Text(
                text = data.showPatentNum,
                modifier = Modifier.padding(start = 20.dp).weight(1f)
                    .then(
                        if (!data.patent_num_url_app.isNullOrEmpty()) {
                            Modifier.clickableNoRipple {
                                trackAndOpenUrl(context, data.patent_num_url_app ?: "", data.isFirstTab)
                            }
                        } else {
                            Modifier
                        }
                    ),
                color = Color(0xFFA8B0BC),
                fontSize = 24.sp,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = data.showDocNum,
                modifier = Modifier.weight(1f)
                    .then(
                        if (!data.doc_num_url_app.isNullOrEmpty()) {
                            Modifier.clickableNoRipple {
                                trackAndOpenUrl(context, data.doc_num_url_app ?: "", data.isFirstTab)
                            }
                        } else {
                            Modifier
                        }
                    ),
                color = Color(0xFFA8B0BC),
                fontSize = 24.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = data.showCoopCompanyNum,
                modifier = Modifier.padding(end = 20.dp).weight(1f)
                    .then(
                        if (!data.coop_enterprise_company_cnt_url_app.isNullOrEmpty()) {
                            Modifier.clickableNoRipple {
                                trackAndOpenUrl(
                                    context,
                                    data.coop_enterprise_company_cnt_url_app ?: "",
                                    data.isFirstTab
                                )
                            }
                        } else {
                            Modifier
                        }
                    ),
                color = Color(0xFFA8B0BC),
                fontSize = 24.sp,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Renders the overflow badge as "N+" at a fixed width of 56.dp, on a tinted rounded background.
 * Its vertical padding comes from the tag package's getVerticalPadding. Because clickableNoRipple
 * is applied after the padding, the click target is the padded-in content area.
 */
@Composable
private fun ExportTagMoreView(allCount: Int, onClick: () -> Unit = {}) {
    val rCorner = 8f
    val backColor = 0xFFEEF5FB
    val allCountText = "${allCount}+"
    Text(
        text = allCountText, modifier = Modifier
            .width(56.dp)
            .background(
                Color(backColor), shape = RoundedCornerShape(rCorner.dp)
            )
            .padding(vertical = getVerticalPadding())
            .clickableNoRipple(onClick), color = Color(0xFF3981F4),
        fontSize = 20.sp, textAlign = TextAlign.Center, maxLines = 1
    )
}

private fun trackAndOpenUrl(context: Context, url: String, isFirstTab: Boolean) {
    // The tracking label is one of two fixed strings, chosen by isFirstTab. openUrl runs inside
    // the runWhenLoggedIn block, so whether and when the URL opens depends on that call. When the
    // block does run, an empty url is still passed to openUrl.
    runWhenLoggedIn(
        if (isFirstTab) "APP综合搜索-综合页签列表-专家卡片" else "APP综合搜索-专家页签列表-专家卡片",
        context
    ) {
        openUrl(context, url)
    }
}
