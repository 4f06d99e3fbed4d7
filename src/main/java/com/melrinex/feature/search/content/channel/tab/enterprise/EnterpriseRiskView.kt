/*
 * Renders a tappable risk banner for an enterprise search result and opens a risk-scan web page
 * for that enterprise when tapped. EnterpriseRiskView draws nothing unless isShowRisk is set. Its
 * click handler builds the page URL from the H5 base plus the eid, then gates everything behind
 * runWhenLoggedIn, and only inside that block reports the click and opens the page.
 * buildRiskSummary separately composes annotated text from up to four risk counts with highlighted
 * numbers.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconArrowRight
import feature.search.drawables.iconCompanyRisk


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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import soltetro.parseUrl
import soltetro.toBuilder
import app.debug.UrlConfig
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource

@Composable
internal fun EnterpriseRiskView(enterprise: Enterprise, modifier: Modifier) {
    val context = LocalContext.current
    // Returning before Row emits nothing, so a hidden risk takes no space in the caller's layout.
    if (!enterprise.isShowRisk) return
    // The caller's modifier is applied first, so caller padding sits outside the pink rounded
    // background, and the whole row is the click target.
    Row(
        modifier = Modifier.then(modifier)
            .background(0xFFFFF6F6.fromLongCached(), RoundedCornerShape(12.dp))
            .padding(start = 16.dp)
            .fillMaxWidth()
            .height(54.dp)
            .clickableNoRipple { openRiskScan(enterprise, context) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(DrawableRes.iconCompanyRisk),
            contentDescription = null,
            modifier = Modifier
                .width(58.dp)
                .height(38.dp),
            contentScale = ContentScale.Fit,
        )
        // This Spacer acts as a vertical divider: padding comes before width and background, so a
        // 16dp gap precedes a 2dp coloured bar.
        Spacer(
            modifier = Modifier
                .padding(start = 16.dp)
                .width(2.dp)
                .height(22.dp)
                .background(0x33FF4646L.fromLongCached())
        )
        // weight(1f) gives the text whatever width the two images leave, and the single-line
        // ellipsis keeps long text inside the fixed 54dp row.
        Text(
            text = enterprise.riskText,
            modifier = Modifier
                .weight(1f)
                .padding(start = 16.dp, end = 16.dp),
            color = 0xFF666666.fromLongCached(),
            fontSize = 26.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Image(
            painter = painterResource(DrawableRes.iconArrowRight),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp)
                .width(24.dp)
                .height(24.dp),
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(0xFFFF4646.fromLongCached()),
        )
    }
}

private fun openRiskScan(enterprise: Enterprise, context: Context) {
    // The base comes from getH5Url with the fixed key "release", and company/risk-scan is appended
    // with eid as a query parameter; a null eid still adds eid, with an empty value.
    val url = (UrlConfig.getH5Url("release") + "company/risk-scan")
        .parseUrl()
        .toBuilder()
        .addQueryParameter("eid", enterprise.eid ?: "")
        .build2()
        .toString()

    // The label passed to runWhenLoggedIn depends on isFirstTab, which tells the two result tabs
    // apart; reporting and navigation run only through its callback.
    runWhenLoggedIn(if (enterprise.isFirstTab) "APP综合搜索-综合搜索结果页-综合页签企业风险" else "APP综合搜索-综合搜索结果页-企业页签企业风险", context) {
        reportRiskClick(enterprise, context, url)
    }
}

/**
 * The click is reported before navigation starts.
 */
private fun reportRiskClick(enterprise: Enterprise, context: Context, url: String) {
    enterprise.exertReportSearchResultClickMsg("-企业风险")
    openUrl(context, url)
}

/**
 * Each count appears only when positive, as a label, then a highlighted number, then a unit
 * character; counts above 999 show as 999+. For example, self_risk 1200, coo_risk 0 and
 * competitor_risk 3 give the self segment with 999+, four spaces, then the competitor segment with
 * 3.
 */
fun Enterprise.buildRiskSummary(): AnnotatedString = buildAnnotatedString {
    val riskHighlightStyle = SpanStyle(color = 0xFFFF4646.fromLongCached())

    if (self_risk > 0) {
        append("自有风险")
        withStyle(riskHighlightStyle) { append(if (self_risk > 999) "999+" else self_risk.toString()) }
        append("条")
        // Four spaces are added only when a later count is positive, so the text never ends with a
        // separator.
        if (coo_risk > 0 || competitor_risk > 0 || partners_risk > 0) append("    ")
    }
    if (coo_risk > 0) {
        append("关联企业风险")
        withStyle(riskHighlightStyle) { append(if (coo_risk > 999) "999+" else coo_risk.toString()) }
        append("条")
        if (competitor_risk > 0 || partners_risk > 0) append("    ")
    }
    if (competitor_risk > 0) {
        append("竞争风险")
        withStyle(riskHighlightStyle) { append(if (competitor_risk > 999) "999+" else competitor_risk.toString()) }
        append("条")
        if (partners_risk > 0) append("    ")
    }
    if (partners_risk > 0) {
        append("合作风险")
        withStyle(riskHighlightStyle) { append(if (partners_risk > 999) "999+" else partners_risk.toString()) }
        append("条")
    }
}
