/*
 * Renders a search-result card for one person: a portrait built from the name's first character,
 * the display name and company count, then one row for each related-company group and, when
 * partners exist, a partner count and list. A tap anywhere on the card goes through a login check
 * before the click is reported and the person's page URL is opened. The report name handed to that
 * check depends on whether the card is on the first tab.
 */
package com.melrinex.feature.search.content.channel.tab.boss

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.content.channel.tab.enterprise.Portrait
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import launcher.openUrl

@Composable
fun BossView(
    data: Boss,
    modifier: Modifier
) {
    // Only the first character of the name is kept as portrait text; a null or empty name gives an
    // empty string, so substring(0, 1) never runs on empty input. The value is remembered per name
    // and recomputed only when the name changes.
    val name = remember(data.name) { data.name?.takeIf { it.isNotEmpty() }?.substring(0, 1) ?: "" }
    val heaidURL = remember(data.person_logo) { data.person_logo ?: "" }
    val context = LocalContext.current
    // The label is chosen by data.isFirstTab and is passed on to runWhenLoggedIn with each click.
    val reportName = if (data.isFirstTab) "APP综搜-综合-人员卡片" else "APP综搜-查老板-人员卡片"

    Column(
        modifier = modifier
            .padding(top = 20.dp, bottom = 20.dp)
            .clickableNoRipple{
                checkLoginThenOpen(reportName, context, data)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(modifier = Modifier.padding(start = 20.dp, end = 20.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Portrait(name, heaidURL, 88)

            Column(modifier = Modifier.padding(start = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                Text(
                    text = data.showName,
                    modifier = Modifier.padding(top = 5.dp),
                    color = 0xFF292A2D.fromLongCached(),
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                )

                Text(text = data.showCompanyNum, color = 0xFFA8B0BC.fromLongCached(), fontSize = 26.sp)

            }
        }

        //相关公司
        data.relatedCompanyInfoList?.forEach {
            // Groups whose total is zero or below get no row at all.
            if (it.total > 0) {
                BossRelatedCompanyView(
                    it,
                    modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)
                )
            }
        }

        //高管伙伴
        if (!data.partner.isNullOrEmpty()) {
            // The partner count label and the list appear only together, and only when partner is
            // neither null nor empty.
            Text(text = data.showPartnerNum, modifier = Modifier.padding(start = 20.dp, top = 16.dp), color = 0xFFA8B0BC.fromLongCached(), fontSize = 24.sp)
            BossPartnerListView(data = data)
        }
    }
}

@Composable
private fun BossRelatedCompanyView(info: BossRelatedCompanyInfo, modifier: Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            text = info.totalStr,
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 26.sp,
            maxLines = 1,
        )

        // The gap between the total and the name is a fixed 40dp. The name then takes the
        // remaining width through weight(1F), so a long name is cut off with an ellipsis before
        // the suffix.
        Spacer(Modifier.width(40.dp))

        // 需要注意的是 Ellipsis 需要在 maxLines 为 1 的情况下才会生效，否则会在段落中间出现缩略号。
        Text(
            text = info.relatedCompanyName,
            modifier = Modifier.weight(1F),
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 26.sp,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The "等" suffix shows only for groups with more than one company. For example, a total of
        // 3 shows the name followed by "等", while a total of 1 shows the name alone.
        if (info.total > 1) {
            Text(text = "等", color = 0xFFA8B0BC.fromLongCached(), fontSize = 26.sp)
        }
    }
}

/**
 * The page is opened only through runWhenLoggedIn, and what happens when the user is not logged in
 * is decided there.
 */
private fun checkLoginThenOpen(
    reportName: String,
    context: Context,
    boss: Boss
) {
    runWhenLoggedIn(reportName, context) {
        openBossPage(boss, context)
    }
}

private fun openBossPage(boss: Boss, context: Context) {
    // The click report is sent before navigation, and a null appUrl reaches openUrl as an empty
    // string.
    boss.exertReportSearchResultClickMsg("老板")
    openUrl(context, boss.appUrl ?: "")
}
