package app.search.channel

import android.content.Context
import android.net.Uri
import app.debug.UrlConfig
import app.route.RouteBuilder
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.openSearchPage
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCompanyBean
import unnamed.Router

fun GlobalSearchCompanyBean.handlePatentClick(context: Context) {
    exertReportSearchResultClickMsg(
        "-专利 ",
        requirement_id = "257",
        track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    QZDRouterSchemeParser.match(
        context = context,
        url = patentNumUrl,
        operating = null
    )
}

/**
 * type is forwarded unchanged as the tracking suffix, where the sibling handlers use fixed
 * suffixes.
 */
fun GlobalSearchCompanyBean.handleHistoricalAidClick(context: Context, type: String) {
    exertReportSearchResultClickMsg(
        type,
        requirement_id = "257",
        track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    QZDRouterSchemeParser.match(
        context = context,
        url = historicalAidUrl,
        operating = null
    )
}

fun GlobalSearchCompanyBean.handleCertificateClick(context: Context) {
    exertReportSearchResultClickMsg(
        "-资质证书 ",
        requirement_id = "257",
        track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    QZDRouterSchemeParser.match(
        context = context,
        url = certificatesUrl,
        operating = null
    )
}

fun GlobalSearchCompanyBean.handleCopyrightClick(context: Context) {
    exertReportSearchResultClickMsg(
        "-版权 ",
        requirement_id = "257",
        track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    // The company name is added as a query parameter, so Uri.Builder percent-encodes it before the
    // route is opened.
    val uri = Uri.parse("qzd://app/rallato/navigation")
        .buildUpon()
        .appendQueryParameter("companyName", name)
        .build()
    Router.go(uri, context, "copyrightSearch")
}

fun GlobalSearchCompanyBean.handleTrademarkClick(context: Context) {
    exertReportSearchResultClickMsg(
        "-商标 ",
        requirement_id = "257",
        track_sign = "ageneral.b1711.c1713.click.SC_SEARCH_RESULT_CLICK_EVENT"
    )
    // Builds the search URL from the name twice, with null replaced by an empty string, the fixed
    // key search_in_company_by_title and eid, and opens it in the /search/CommonSearch container.
    context.openSearchPage(
        RouteUrls.buildSimpleSearchUrl(
            3,
            name ?: "",
            name ?: "",
            "search_in_company_by_title",
            null,
            eid
        ),
        searchKey,
        false,
        false,
        0,
        false,
        containerPath = "/search/CommonSearch"
    )
}

fun GlobalSearchCompanyBean.handleBrandHomepageClick(context: Context) {
    exertReportSearchResultClickMsg("-品牌主页")
    // A null brand_homepage_url becomes an empty string, so match is still called instead of being
    // skipped.
    QZDRouterSchemeParser.match(
        context = context,
        url = brand_homepage_url ?: "",
        operating = null
    )
}

fun GlobalSearchCompanyBean.handleIndustryLayoutClick(context: Context) {
    exertReportSearchResultClickMsg("-产业布局")
    // Opens node_name_Str, or an empty string when null, as the url extra of this route with title
    // openNewView; null is passed as the callback.
    val routeBuilder = RouteBuilder("qzd://app/bs/open")
        .putTitle("openNewView")
        .setContext(context)
    routeBuilder.putExtra("url", node_name_Str ?: "").startWithCallback(null)
}

fun GlobalSearchCompanyBean.handlePeerClick(context: Context) {
    exertReportSearchResultClickMsg("-同行")
    QZDRouterSchemeParser.match(
        context = context,
        url = appPeerUrl ?: "",
        operating = null
    )
}

fun GlobalSearchCompanyBean.handleRiskScanClick(context: Context) {
    exertReportSearchResultClickMsg("-企业风险")
    // For eid 42 the URI is the app web base followed by company/risk-scan?eid=42;
    // appendEncodedPath adds the path as given without escaping it.
    val uri = Uri.parse(UrlConfig.getAppWebBaseUrl())
        .buildUpon()
        .appendEncodedPath("company/risk-scan")
        .appendQueryParameter("eid", eid)
        .build()
    QZDRouterSchemeParser.match(
        context = context,
        url = uri.toString(),
        operating = null
    )
}
