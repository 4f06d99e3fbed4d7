/*
 * Renders one enterprise search result as a card: a portrait with the display name and tags, then
 * info, operating, advantage, risk and match sections, and finally bottom buttons, all stacked in
 * one column. Tapping anywhere in that column goes through openDetail, which reports the click and
 * opens the enterprise's detail URL. For a logged-in user it also sets the enterprise's
 * showBrowsed flag. BrowseArea reads that flag and draws a "recently viewed" badge over the card's
 * top-left corner.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.getProvider
import launcher.openUrl
import builder.BuildContext

@Composable
private fun BrowseArea(enterprise: Enterprise) {
    // The badge appears only once showBrowsed is true, which openDetail sets after a tap by a
    // logged-in user. Its rounded top-start and bottom-end corners fit it into the card's corner.
    if (enterprise.showBrowsed) {
        Text(
            text = "最近浏览",
            modifier =
                Modifier
                    .background(
                        0xFFDFF1FC.fromLongCached(),
                        RoundedCornerShape(topStart = 20.dp, bottomEnd = 20.dp)
                    )
                    .padding(start = 14.dp, top = 6.dp, end = 14.dp, bottom = 6.dp),
            color = 0xFF0C93E2.fromLongCached(),
            fontSize = 22.sp
        )
    }
}

@Composable
fun EnterpriseView(
    data: Enterprise,
    modifier: Modifier,
    buildContext: BuildContext
) {
    val context = LocalContext.current
    // Box stacks its children, so BrowseArea, emitted after the Column, overlays the card, and
    // TopStart pins it to the corner.
    Box(modifier = modifier.then(Modifier.fillMaxWidth()), contentAlignment = Alignment.TopStart) {
        Column(
            modifier =
                Modifier.fillMaxWidth().padding(start = 20.dp, top = 20.dp).clickableNoRipple {
                    openDetail(data, context)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // portrait
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Prefers name_short and falls back to name when it is null or empty, then to ""
                // if name is also null. For example, name_short "" and name "Acme Ltd" give "Acme
                // Ltd".
                var portraitName =
                    if (data.name_short.isNullOrEmpty()) {
                        data.name ?: ""
                    } else {
                        data.name_short
                    }
                Portrait(text = portraitName, url = data.logoUrl, size = 88)
                // label
                Column(
                    modifier = Modifier.padding(start = 12.dp).weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header text uses showName, which is separate from the portrait text
                    // chosen above.
                    LTextView(
                        text = data.showName,
                        modifier = Modifier.padding(end = 12.dp)
                    )
                    EnterpriseTagsView(
                        data,
                        Modifier.fillMaxWidth()
                    )
                }
            }
            EnterpriseInfoView(
                data,
                Modifier.padding(top = 24.dp, end = 12.dp).fillMaxWidth()
            )
            PrimeOperatingView(data)
            EnterpriseAdvantageView(
                data,
                Modifier.padding(top = 16.dp, end = 12.dp)
            )
            EnterpriseRiskView(
                data,
                Modifier.padding(top = 16.dp, end = 12.dp)
            )
            DynamicMatchView(
                data,
                Modifier.padding(end = 12.dp)
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The bottom buttons receive the source taken from buildContext.
            BottomButtonView(
                data,
                buildContext.source()
            )
        }
        BrowseArea(data)
    }
}

// 打开主体详情
private fun openDetail(
    enterprise: Enterprise,
    context: Context
) {
    // Only a logged-in user gets the browsed mark. The click report and navigation below run on
    // every tap.
    if (getProvider().isLoggedIn()) {
        enterprise.showBrowsed = true
    }
    // The click report is sent before openUrl leaves this screen.
    enterprise.exertReportSearchResultClickMsg()
    openUrl(
        context,
        enterprise.detailUrl
    )
}
