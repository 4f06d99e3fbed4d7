/*
 * Renders a company's list of advantages as one rounded, tinted row and builds those advantage
 * items from an Enterprise's counts. buildAdvantages checks each count, creates a SearchAdvantage
 * whose label comes from buildAdvantageTitle, and attaches a click lambda. Each lambda first
 * reports a search-result click and then navigates. EnterpriseAdvantageView reads data.advantages,
 * picks a one-line or stacked layout from its size, and runs an item's action with the current
 * Context when the item is tapped.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconCompanyAdvantage


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.formatString
import com.melrinex.lib.view.clickableNoRipple
import app.navigation.openNavigation
import app.navigation.openCompanySearch
import org.jetbrains.compose.resources.painterResource
import androidx.compose.ui.platform.LocalContext
import launcher.openUrl

/**
 * Draws nothing when the list is empty. With exactly one item, the row is 54dp tall and the text
 * gets its own color. With two or more, the row is 96dp tall and the items split the remaining
 * width equally.
 */
@Composable
fun EnterpriseAdvantageView(data: Enterprise, modifier: Modifier) {
    // The Context is read during composition because the click lambdas run later, outside
    // composable scope, and still need it to navigate.
    val context = LocalContext.current
    val advantageList = data.advantages
    if (advantageList.isNotEmpty()) {
        // This flag drives both the row height and the divider height (22dp vs 64dp), so the icon,
        // divider and text stay proportionate in each mode.
        val isSingle = advantageList.size == 1
        Row(
            modifier = modifier.then(
                Modifier.background(
                    color = 0xFFF5F9FF.fromLongCached(),
                    shape = RoundedCornerShape(12.dp)
                )
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .height(if (isSingle) 54.dp else 96.dp),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has a fixed 58x38dp size and a null content description, so accessibility
            // services skip it.
            Image(
                painterResource(DrawableRes.iconCompanyAdvantage),
                null,
                modifier = Modifier
                    .width(58.dp)
                    .height(38.dp),
                contentScale = ContentScale.Fit

            )
            // The Spacer serves as a 2dp vertical divider; its background supplies the line color,
            // and its padding sets the gap after the icon.
            Spacer(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .width(2.dp)
                    .height(if (isSingle) 22.dp else 64.dp)
                    .background(0x333981F4L.fromLongCached())
            )
            // Only the single-item Text sets a color. It matches the title span color that
            // buildAdvantageTitle applies only in stacked labels, so the title looks the same in
            // both modes.
            if (isSingle) {
                val first = advantageList[0]
                Text(
                    first.text,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                        .clickableNoRipple { runFirstAdvantageAction(first, context) },
                    color = 0xFF5B6777.fromLongCached(),
                    fontSize = 24.sp
                )
            } else {
                // The nested Row takes weight 1f so the items share the width left after the icon
                // and divider. Each item then takes weight 1f, giving three items a third of that
                // width each.
                Row(
                    Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    advantageList.forEach { action ->
                        Text(
                            action.text,
                            modifier = Modifier
                                .weight(1f)
                                .align(Alignment.CenterVertically)
                                .clickableNoRipple { runAdvantageAction(action, context) },
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 28.sp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Invokes the item's stored action with the Context captured at composition.
 */
private fun runFirstAdvantageAction(action: SearchAdvantage, context: Context) {
    action.action.invoke(context)
}

/**
 * Identical to runFirstAdvantageAction and is used for each item in the multi-item row.
 */
private fun runAdvantageAction(action: SearchAdvantage, context: Context) {
    action.action.invoke(context)
}

fun buildAdvantages(data: Enterprise): List<SearchAdvantage> {
    // Amounts of 10000 or more are divided by 10000 and formatted with two decimals plus 亿. For
    // example, 25000 becomes 2.5 before formatting. Smaller amounts are written as-is with 万.
    val subsidyText = if (data.subsidyAmount >= 10000.0) {
        "${formatString("%.2f", data.subsidyAmount / 10000.0)}亿"
    } else {
        "${(data.subsidyAmount)}万"
    }
    // Count the items first: a single item is laid out on one line
    var infoItemSize = 0
    if (data.patentNum > 0) { //专利
        infoItemSize++
    }
    if (data.historicalAid > 0) { //获补贴数量
        infoItemSize++
    }
    if (data.subsidyAmount > 0) { //获补贴金额
        infoItemSize++
    }
    if (hasTrademarkBonus(data)) { //商标
        infoItemSize++
    }
    if (hasCertificateBonus(data)) { //资质证书
        infoItemSize++
    }
    if (hasCopyrightBonus(data)) { //版权
        infoItemSize++
    }
    val newAdvantageList = mutableListOf<SearchAdvantage>()
    // isSingle is computed once and passed to every title so all labels in one list share the same
    // layout.
    val isSingle = infoItemSize == 1
    if (data.patentNum > 0) {
        newAdvantageList.add(
            SearchAdvantage(
                buildAdvantageTitle("专利", "${data.patentNum}件", isSingle)
            ) { onPatentClick(data, it) })
    }
    // This item opens the same URL as the subsidy amount item; only the reported label differs.
    if (data.historicalAid > 0) { //获补贴数量
        newAdvantageList.add(
            SearchAdvantage(
                buildAdvantageTitle("获补贴数量", "${data.historicalAid}项", isSingle)
            ) { onHistoricalAidCountClick(data, it) })
    }
    if (data.subsidyAmount > 0) { //获补贴金额
        newAdvantageList.add(
            SearchAdvantage(
                buildAdvantageTitle("获补贴金额", subsidyText, isSingle)
            ) { onSubsidyClick(data, it) })
    }
    // Even after the bonus check passes, the item is added only when trademarkNum is positive.
    if (hasTrademarkBonus(data)) { //商标
        if (data.trademarkNum > 0) {
            newAdvantageList.add(
                SearchAdvantage(
                    buildAdvantageTitle("商标", "${data.trademarkNum}个", isSingle)
                ) { onTrademarkClick(data, it) })
        }
    }
    if (hasCertificateBonus(data)) { //资质证书
        if (data.certificatesNum > 0) { //证书
            newAdvantageList.add(
                SearchAdvantage(
                    buildAdvantageTitle("资质证书", "${data.certificatesNum}个", isSingle)
                ) { onCertificateClick(data, it) })
        }
    }
    if (hasCopyrightBonus(data)) { //版权
        // getCopyrightNum is called twice, once for the check and once for the label.
        if (getCopyrightNum(data) > 0) { //版权
            newAdvantageList.add(
                SearchAdvantage(
                    buildAdvantageTitle("版权", "${getCopyrightNum(data)}个", isSingle)
                ) { onCopyrightClick(data, it) })
        }
    }
    return newAdvantageList
}

/**
 * Like every handler here, it reports the click with a section label and the same requirement_id
 * and track_sign before navigating. The report must be sent before navigation starts.
 */
private fun onCopyrightClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-版权 ",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    // A null company name is sent as an empty string, so the route always gets a companyName
    // entry.
    openNavigation(context, "copyrightSearch", mapOf("companyName" to (data.name ?: "")))
}

private fun onPatentClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-专利 ",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    val patentNumUrl = data.patentNumUrl
    // A null patentNumUrl is passed to openUrl as an empty string rather than skipping the call.
    openUrl(context, patentNumUrl ?: "")
}

private fun onHistoricalAidCountClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-获补贴数量",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT",
    )
    val historicalAidUrl = data.historicalAidUrl
    openUrl(context, historicalAidUrl ?: "")
}

private fun onSubsidyClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-获补贴金额",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    // Uses historicalAidUrl, the same destination as onHistoricalAidCountClick.
    val historicalAidUrl = data.historicalAidUrl
    openUrl(context, historicalAidUrl ?: "")
}

private fun onTrademarkClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-商标 ",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    // Opens the company search with name and eid; either one falls back to an empty string when
    // null.
    openCompanySearch(context, data.name ?: "", data.eid ?: "", "华为")
}

private fun onCertificateClick(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg(
        "-资质证书 ",
        requirement_id = "257", track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    val certificatesUrl = data.certificatesUrl
    // A null certificatesUrl becomes an empty string, as in the other URL handlers.
    openUrl(context, certificatesUrl ?: "")
}

/**
 * Builds the styled label; in both layouts the subtitle is bold and blue-toned.
 */
private fun buildAdvantageTitle(title: String, subTitle: String, isSingle: Boolean): AnnotatedString {
    return if (isSingle) {
        // Single mode puts title and value on one line, and the title takes its color from the
        // enclosing Text.
        buildAnnotatedString {
            append(title)
            withStyle(SpanStyle(color = 0xFF3981F4.fromLongCached(), fontWeight = FontWeight.Bold)) {
                append(subTitle)
            }
        }
    } else {
        // Stacked mode colors the title itself because the multi-item Text sets no color.
        buildAnnotatedString {
            withStyle(SpanStyle(color = 0xFF5B6777.fromLongCached())) {
                append(title)
            }
            // The line break puts the value under the title, which suits the 96dp row and the 28sp
            // line height.
            append("\n")
            withStyle(SpanStyle(color = 0xFF3981F4.fromLongCached(), fontWeight = FontWeight.Bold)) {
                append(subTitle)
            }
        }
    }
}
