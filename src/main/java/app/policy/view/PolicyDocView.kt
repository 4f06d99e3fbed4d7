/*
 * Renders one policy search result as a card that responds to taps. The card shows a title, an old
 * title, tags, a row of subsidy figures, an industry line and a bottom info block. Each section
 * except the bottom block appears only when its field has content. A tap first reports the result
 * click through the doc, then opens its jump URL.
 */
package app.policy.view

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import launcher.openUrl
import com.melrinex.feature.search.content.channel.tab.policy.bean.PolicyDoc
import com.melrinex.lib.view.clickableNoRipple
import policy.ui.PolicyCardBottomInfo
import search.tag.TagView

@Composable
fun PolicyDocView(data: PolicyDoc, modifier: Modifier) {
    // The context is read here, during composition, because the click callback runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    fun onDocClick() {
        data.exertReportSearchResultClickMsg()
        // A null jumpUrl is passed on as an empty string, so openUrl always receives a non-null
        // value.
        openUrl(context, data.jumpUrl ?: "")
    }

    // Keying remember on data and context keeps the same lambda instance across recompositions. A
    // new lambda, capturing the current doc and context, is built only when either of them
    // changes.
    val onClick = remember(data, context) {
        { onDocClick() }
    }

    // The padding comes before clickableNoRipple, so the outer 20dp margin lies outside the
    // tappable area.
    Column(
        modifier = modifier.padding(20.dp).clickableNoRipple(onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each optional section carries its own top padding. When a section is skipped, its
        // spacing disappears with it.
        if (data.showTitle.isNotEmpty()) {
            Text(
                text = data.showTitle,
                color = 0xff292a2d.fromLongCached(),
                fontSize = 32.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        if (data.showOldTitle.isNotEmpty()) {
            Text(
                text = data.showOldTitle,
                modifier = Modifier.padding(top = 16.dp),
                color = 0xffa8b0bc.fromLongCached(),
                fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        if (data.tags.isNotEmpty()) {
            TagView(data.tags, modifier = Modifier.padding(top = 16.dp))
        }

        if (data.showColumnKeyValue) {
            // The clip comes before the background, so the light fill gets rounded corners. The
            // trailing padding(16.dp) insets the figures within that fill.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp).clip(RoundedCornerShape(12.dp))
                    .background(0xfff8f9fb.fromLongCached()).padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // When type is 1, the total-subsidy column is dropped. The remaining equal weights
                // then split the width in halves instead of thirds.
                if (data.type != 1) {
                    Text(
                        text = data.showTotalSubsidyMoney,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        lineHeight = 36.sp
                    )
                }

                Text(
                    text = data.showMaxSubsidyMoney,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp
                )

                Text(
                    text = data.showSubsidyCompanyCount,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp
                )
            }
        }

        // Whether this line shows depends on the raw industryName, with null counting as empty.
        // The text shown is showIndustryName.
        if (data.industryName.orEmpty().isNotEmpty()) {
            val text = data.showIndustryName
            Text(
                text = text,
                modifier = Modifier.padding(top = 24.dp),
                color = 0xff637698.fromLongCached(),
                fontSize = 26.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // The bottom info block is shown on every card, whatever fields are present.
        PolicyCardBottomInfo(data, modifier = Modifier.fillMaxWidth().padding(top = 22.dp))
    }
}
