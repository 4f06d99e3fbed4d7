/*
 * Registers the app's deep-link routes with QZDRouterSchemeRegistry and supplies the handlers that
 * open the matching screens. registerRoutes adds scheme items that map an incoming route path onto
 * a target path, then binds a SchemeOperation to the target paths that need custom handling;
 * several route paths can share one target, such as the many app codes mapped onto
 * /rallato/appbean. Each handler gets the original and mapped Uri, a Context and an optional
 * OperatingExt, reads query parameters such as appCode, extMsg and businessSource, and dispatches
 * to activities, web views, search pages or the Router. LoginProvider state gates several
 * branches, either through requireLogin or through ensureLoggedIn.
 */
package app.scheme

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import app.config.LoginProvider
import app.debug.UrlConfig
import app.util4.LogUtils
import app.util4.ToastUtils
import app.util4.isMainProcess
import com.cicada.player.utils.Logger
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.openPreAuthCheck
import com.rallato.clientapp.common.openSearchPage as openPageWithTrack
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.booking.service.BookingServiceActivity
import com.rallato.clientapp.rallato.copyright.search.CopyrightSearchInCompanyActivity
import com.rallato.clientapp.rallato.manager.patent.PatentMonitorActivity
import com.rallato.clientapp.rallato.overview.ServiceOverViewNoPermissionActivity
import com.rallato.clientapp.rallato.patent.search.home.PatentSearchHomeActivity
import com.rallato.clientapp.rallato.patent.search.manager.PatentManagerActivity
import com.rallato.clientapp.rallato.trademark.search.home.TrademarkSearchHomeActivity
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder
import unnamed.Router

/**
 * Keeps the Application only for the process check and the player logger setup in registerRoutes;
 * every handler works with the Context that the router passes in.
 */
class AppSchemeRegistrar(private val application: Application) {

    /**
     * Must run before schemes are dispatched, because handlers exist only after these calls. Each
     * putOperating names, as registerRoute, the same string that an addSchemeItem call used as its
     * mapPath, and that pairing is what links an incoming route to its handler.
     */
    fun registerRoutes() {
        // Returns in any process other than the main one, so no route or operation is registered
        // there.
        if (!application.isMainProcess()) {
            return
        }

        // When UrlConfig reports tracking disabled, the player Logger is switched to console
        // output at trace level; this is separate from routing and runs before any route is added.
        if (UrlConfig.isTrackingDisabled()) {
            Logger.getInstance(application).enableConsoleLog(true)
            Logger.getInstance(application).setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_TRACE)
        }
        //专利H5详情
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-h5-apph5/sipo/patent-query",
                mapPath = "/qizhidao/PatentH5Detail"
            )
        )
        // registerRoute equals the mapPath of the item above, so a patent-query link ends up in
        // openPatentH5Detail.
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/qizhidao/PatentH5Detail",
                operation = { originalUri, uri, context, operatingExt ->
                    openPatentH5Detail(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/policyPlanning",
                mapPath = "/qzd-virtual-path/policyPlanning"
            )
        )
        //关联企业
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/icon/innerApp/associatedCompany",
                mapPath = "/qzd-virtual-path/relatedCompany"
            )
        )
        // Both the associatedCompany icon path above and this path map to
        // /qzd-virtual-path/relatedCompany, so both reach the one operation bound below.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/relatedCompany",
                mapPath = "/qzd-virtual-path/relatedCompany"
            )
        )
        // Passes this registrar as the app argument; handleRelatedCompany only uses the Context,
        // for its login check and the Router call.
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/qzd-virtual-path/relatedCompany",
                operation = { originalUri, uri, context, operatingExt ->
                    handleRelatedCompany(
                        this,
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
        //同行企业
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/peerCompany?type=xxx",
                mapPath = "/qzd-virtual-path/peerCompany"
            )
        )
        //基金
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/historyFund",
                mapPath = "/qzd-virtual-path/historyFund  "
            )
        )
        // Identity mapping; the bound operation reads the pid query parameter from this path.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-bff-app/ips/patent/detail",
                mapPath = "/qzd-bff-app/ips/patent/detail"
            )
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/qzd-bff-app/ips/patent/detail",
                operation = { originalUri, uri, context, operatingExt ->
                    openPatentDetailBff(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
        // Identity mapping for trademark detail, which also reads pid, handled by
        // openTrademarkDetailBff.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-bff-app/ips/trademark/detail",
                mapPath = "/qzd-bff-app/ips/trademark/detail"
            )
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/qzd-bff-app/ips/trademark/detail",
                operation = { originalUri, uri, context, operatingExt ->
                    openTrademarkDetailBff(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )

        // buildAppCodeUrl turns each app code into a route path, and all of them map onto the
        // shared /rallato/appbean target, where handleAppBeanScheme chooses the screen from the
        // appCode query parameter.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("bossService"),
                mapPath = "/rallato/appbean",
            )
        )
        // The three inquiry codes (h5PatentInquiry, patentInquiry, trademarkInquiry) are the only
        // items in this method that pass type = 2 to the scheme item.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("h5PatentInquiry"),
                mapPath = "/rallato/appbean",
                type = 2,
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("patentInquiry"),
                mapPath = "/rallato/appbean",
                type = 2,
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("trademarkInquiry"),
                mapPath = "/rallato/appbean",
                type = 2,
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("copyrightQuery"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("projectInquiry"),
                mapPath = "/rallato/appbean",
            )
        )
        // A fixed path, not built from an app code, mapped onto /permit/suitYou.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-bff-ips/qzd/v1/policy/project/permit/suitYou/search",
                mapPath = "/permit/suitYou",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("enterpriseQuery"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("publicityLibrary"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("reviewDecision"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("judicialDocuments"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("administrativeSanction"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("lawsRegulations"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("journalQuery"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("standardQuery"),
                mapPath = "/rallato/appbean",
            )
        )

        // Registers the same /rallato/appbean mapping for a batch of codes; a code added here
        // reaches handleAppBeanScheme, and if it has no branch there it falls into the empty else
        // and nothing opens.
        arrayOf(
            "local_lookingForTechnology",
            "serviceProcessing",
            "myDirector",
            "historyService",
            "highTechRecognition",
            "patentApplication",
            "trademarkCopyright",
            "policySubsidy",
            "ipAuthorization",
            "financeTaxService",
            "findExpert",
            "serviceClassification",
        ).forEach {
            QZDRouterSchemeRegistry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl(it),
                    mapPath = "/rallato/appbean",
                )
            )
        }

        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("makeAnAppointment"), // 预约上门
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("serviceApplication"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("projectEvaluation"),
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("annualFeeManagement"), // 年费管理
                mapPath = "/rallato/appbean",
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("payAnAnnualFee"),
                mapPath = "/rallato/appbean",
            )
        )

        // One operation serves every item mapped onto /rallato/appbean above, so a new app code
        // needs both an item here and a branch in handleAppBeanScheme to open a screen.
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/rallato/appbean",
                operation = { originalUri, uri, context, operatingExt ->
                    handleAppBeanScheme(
                        this,
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )

        //监控
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("patentMonitoring"),
                mapPath = "/rallato/case/appbean"
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("patentAdmin"),
                mapPath = "/rallato/case/appbean"
            )
        )
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = AppDispatchRouter.urlBuilder.buildAppCodeUrl("trademarkMonitoring"),
                mapPath = "/rallato/case/appbean"
            )
        )
        // patentMonitoring, patentAdmin and trademarkMonitoring map to /rallato/case/appbean, so
        // they are handled by handleMonitoringScheme, where each goes through requireLogin, rather
        // than by the appbean handler.
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/rallato/case/appbean",
                operation = { originalUri, uri, context, operatingExt ->
                    handleMonitoringScheme(
                        this,
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )

        // 视频详情
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-bff-app/cms/resource/videoDetail",
                mapPath = "/rallato/videoDetail"
            )
        )
        // The video detail path is renamed to /rallato/videoDetail; openVideoDetail re-encodes
        // resourceId and decodes videoType before opening the player.
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/rallato/videoDetail",
                operation = { originalUri, uri, context, operatingExt ->
                    openVideoDetail(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
        // /content-details maps to /rallato/content-details, whose handler picks either the video
        // player or a web view by resourceType.
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/content-details",
                mapPath = "/rallato/content-details"
            )
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/rallato/content-details",
                operation = { originalUri, uri, context, operatingExt ->
                    openContentDetails(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
        //公司详情-软著列表
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                routePath = "/qzd-virtual-path/company/copyrightList",
                mapPath = "/qzd-virtual-path/company/copyrightList"
            )
        )
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                registerRoute = "/qzd-virtual-path/company/copyrightList",
                operation = { originalUri, uri, context, operatingExt ->
                    openCopyrightList(
                        originalUri,
                        uri,
                        context,
                        operatingExt
                    )
                }
            )
        )
    }

    private fun openCopyrightList(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        // Missing eid or companyName become empty strings and a missing type becomes 0; a present
        // type must parse as a decimal Int, since toInt throws NumberFormatException otherwise.
        val eid = uri.getQueryParameter("eid") ?: ""
        val companyName = uri.getQueryParameter("companyName") ?: ""
        val type = uri.getQueryParameter("type")?.toInt() ?: 0
        CopyrightSearchInCompanyActivity.launch(context, companyName, type, eid)
    }


    /**
     * Builds the dataId for openPatentDetail from the id parameter followed by the whole query
     * string of the mapped uri.
     */
    private fun openPatentH5Detail(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        val titlePath = uri.getQueryParameter("id")
        val query = uri.query
        var detailUrl = titlePath
        if (!query.isNullOrEmpty()) {
            // For a uri with query id=P1&from=x, detailUrl becomes P1?id=P1&from=x, because
            // uri.query still contains the id parameter itself.
            detailUrl += "?$query"
        }
        SearchRouteHelper.openPatentDetail(
            xContext = context,
            dataId = detailUrl,
        )
    }

    private fun openPatentDetailBff(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        // pid is forwarded unchanged as jumpId, and is null when the parameter is absent.
        val patentId = uri.getQueryParameter("pid")
        SearchRouteHelper.openPatentDetailFromJk(
            context = context,
            jumpId = patentId
        )
    }

    private fun openTrademarkDetailBff(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        // The pid parameter, held in a variable named patentId, is passed as dataId to the
        // trademark detail screen.
        val patentId = uri.getQueryParameter("pid")
        SearchRouteHelper.openTrademarkDetailJk(
            context = context,
            dataId = patentId
        )

    }

    /**
     * Opens the monitoring and patent management screens for the three case app codes, each behind
     * requireLogin. For a null or unmatched appCode, it checks the login state and then the
     * hasPermission parameter and may show a no-permission or certification screen instead.
     */
    private fun handleMonitoringScheme(
        app: AppSchemeRegistrar,
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        // appCode picks the branch, extMsg is a JSON string forwarded to patent management, and
        // businessSource overrides the default report tag.
        val code = uri.getQueryParameter("appCode")
        val paramJson = uri.getQueryParameter("extMsg")
        val bizSource = uri.getQueryParameter("businessSource")
        // Each known code returns right after calling requireLogin, so the permission checks below
        // run only when appCode is null or matches none of the three.
        if (code != null) {
            when (code) {
                "patentMonitoring" -> {
                    LoginProvider.requireLogin(
                        context,
                        reportParameterMap = ArrayMap<String, String>().apply {
                            // A businessSource from the link wins; the literal default is used
                            // only when the parameter is absent. The same rule holds in the two
                            // branches below.
                            this["businessSource"] = bizSource ?: "APP综合-专利监控"
                        }) {
                        // The block starts PatentMonitorActivity with the PATENT_MONITOR_TYPE
                        // argument.
                        app.openPatentMonitor(context)
                    }
                    return
                }

                "patentAdmin" -> {//专利管理
                    LoginProvider.requireLogin(
                        context,
                        reportParameterMap = ArrayMap<String, String>().apply {
                            this["businessSource"] = bizSource ?: "APP综合-专利管理"
                        }) {
                        // extMsg is passed on raw; openPatentManager parses it for sourceType.
                        app.openPatentManager(context, paramJson)
                    }
                    return
                }

                "trademarkMonitoring" -> { //商标监控
                    LoginProvider.requireLogin(
                        context,
                        reportParameterMap = ArrayMap<String, String>().apply {
                            this["businessSource"] = bizSource ?: "APP综合-商标监控"
                        }) {
                        // Uses the same PatentMonitorActivity as patent monitoring, but with the
                        // TRADEMARK_MONITOR_TYPE argument.
                        openTrademarkMonitor(context)
                    }
                    return
                }
            }
        }
        // When the user is not logged in, this fallback path ends here without opening the login
        // page.
        if (!LoginProvider.isLoggedIn) {
            return
        }
        // A missing or non-numeric hasPermission becomes 0 before it is compared with the
        // PermissionState values.
        val permission = uri.getQueryParameter("hasPermission")?.toIntOrNull() ?: 0
        LogUtils.log("ModuleRallatoInit", "hasPermission:%s", permission)
        // Only NO_PERMISSION and INDIVIDUAL_NO_AUTH lead anywhere; any other value returns without
        // navigation.
        when (permission) {
            AppDispatchRouter.PermissionState.NO_PERMISSION.value -> {// 无权限
                ServiceOverViewNoPermissionActivity.start(context)
                return
            }

            AppDispatchRouter.PermissionState.INDIVIDUAL_NO_AUTH.value -> {//未认证
                // Opens the personal certification guide through the Router's qzd scheme.
                Router.open(Uri.parse("qzd://app/identification/toPersonalCertificateGuide"), context)
                return
            }
        }

    }

    /**
     * When the user is logged in, opens the associated company page; otherwise ensureLoggedIn
     * opens the login page and nothing else happens, so the user must follow the link again after
     * logging in.
     */
    private fun handleRelatedCompany(
        app: AppSchemeRegistrar,
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        if (ensureLoggedIn(context)) {
            Router.open(Uri.parse("qzd://app/login/associatedCompany"), context)
        }
    }

    /**
     * Dispatches every /rallato/appbean link by its appCode to a web page, a search page, an
     * activity or a toast. Each matched branch returns; a null appCode or a code with no branch
     * does nothing.
     */
    private fun handleAppBeanScheme(
        app: AppSchemeRegistrar,
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        val code = uri.getQueryParameter("appCode")
        val paramJson = uri.getQueryParameter("extMsg")
        // Android's getBooleanQueryParameter gives false when hasMid is absent or is "false" or
        // "0" in any case, and true for any other value.
        val hasMid = uri.getBooleanQueryParameter("hasMid", false)
        val bizSource = uri.getQueryParameter("businessSource")
        if (code != null) {
            when (code) {
                "makeAnAppointment" -> {// 预约上门
                    // The pre-auth check decides which callback runs: companyHasAuthCallBack or
                    // companyPreAuthCallBack. Both start the booking screen.
                    openPreAuthCheck(
                        context,
                        lifecycle = operatingExt?.qzdContext?.let {
                            when {
                                it.fragment != null -> it.fragment?.lifecycle
                                else -> it.activity?.lifecycle
                            }
                        },
                        isHasPermission = true,
                        title = "企业认证",
                        companyHasAuthCallBack = {
                            openBookingFromLogin(context)
                        },
                        companyPreAuthCallBack = {
                            openBookingFromCancel(context)
                        },
                        businessSource = bizSource ?: "APP综合-预约上门"
                    )
                    return
                }

                "local_lookingForTechnology" -> {      // 专利寻技
                    // ensureLoggedIn opens the login page when needed, and the early return keeps
                    // the page below from loading without a credit code.
                    if (!ensureLoggedIn(context)) return
                    // The base URL is joined to backlog/list with no separator, so it has to end
                    // in a slash; creditCode is appended as it is, with no encoding.
                    val webViewUrl =
                        "${UrlConfig.getBacklogBaseUrl("release")}backlog/list?creditCode=${LoginProvider.providerHelper.provider.creditCode}"
                    context.openWebView(webViewUrl)
                    return
                }

                "trademarkCopyright" -> { // 商标版权
                    // The five enterprise exhibition branches differ only in the ProductType code
                    // inside the fragment; buildH5Url adds token and signature as query parameters
                    // before the fragment.
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.Trademark.code,
                        )
                    )
                    return
                }

                "ipAuthorization" -> { // 知识产权认定
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.IPAuthorization.code,
                        )
                    )
                    return
                }

                "patentApplication" -> { // 专利申请
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.Patent.code,
                        )
                    )
                    return
                }

                "financeTaxService" -> { // 财税服务
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.Tax.code,
                        )
                    )
                    return
                }

                "policySubsidy" -> { // 政策补贴
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.Policy.code,
                        )
                    )
                    return
                }

                "highTechRecognition" -> {// 高企认证
                    context.openWebView(
                        buildH5Url(
                            UrlConfig.getEnterpriseBaseUrl("release"),
                            "/enterprise/index.html",
                            fragment = "/h5/exhibition?code=" + ProductType.HighRecognition.code,
                        )
                    )
                    return
                }

                "bossService" -> {//BOSS服务
                    // The BOSS service URL is opened as UrlConfig returns it, without the token
                    // and signature that buildH5Url would add.
                    context.openWebView(UrlConfig.getBossServiceUrl("release"))
                    return
                }

                "findExpert" -> {//找专家
                    // This code only shows a short toast and opens nothing.
                    ToastUtils.showShortToastIfNotEmpty(context, "敬请期待")
                    return
                }

                "journalQuery" -> {//期刊查询
                    // This and the other simple search branches below differ only in the first
                    // argument to buildSimpleSearchUrl; all other arguments to openPageWithTrack
                    // are the same.
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(21, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "standardQuery" -> {//标准查询
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(22, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "lawsRegulations" -> {//法律法规
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(20, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }
                "administrativeSanction" -> {//行政处罚
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(19, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "judicialDocuments" -> {//法律文书
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(18, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "reviewDecision" -> {//复审决定
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(17, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "publicityLibrary" -> {// 公示库查询
                    // Opens the public library search with an empty first argument and a fragment
                    // route that carries resultStyle=5.
                    context.openSearch("", "/rallato/PublicLibSearchFragment?resultStyle=5")
                    return
                }

                "copyrightQuery" -> {//软著查询
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(15, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "enterpriseQuery" -> { // 企业查询
                    // When the link carries a true hasMid, the enterprise search is not opened.
                    if (hasMid) return
                    context.openPageWithTrack(
                        RouteUrls.factory.buildSimpleSearchUrl(16, null, null, null, null),
                        null,
                        false,
                        true,
                        0,
                        false
                    )
                    return
                }

                "trademarkInquiry" -> { // 商标查询 显示商标搜索页
                    // The variable named sourceType holds the selectedIndex field of extMsg. A
                    // null or malformed extMsg makes parseJsonObject return null, so the check
                    // fails and the trademark home screen opens.
                    val sourceType = parseJsonObject(paramJson)?.optString("selectedIndex")
                    // With selectedIndex 1000, the sourceType field of the same JSON goes in as
                    // the last argument of the search URL; optString gives an empty string when
                    // the field is missing.
                    if (sourceType == "1000") {
                        val key = parseJsonObject(paramJson)?.optString("sourceType")
                        context.openPageWithTrack(
                            RouteUrls.factory.buildSimpleSearchUrl(3, null, null, null, key),
                            null,
                            false,
                            true,
                            0,
                            false
                        )
                    } else {
                        // Any other selectedIndex, including a missing one, opens the trademark
                        // search home screen with the raw extMsg.
                        TrademarkSearchHomeActivity.start(context, paramJson)
                    }
                    return
                }

                "patentInquiry", "h5PatentInquiry" -> { // 专利查询 显示专利首页
                    // Follows the same selectedIndex rule as trademarkInquiry, but uses openSearch
                    // and search type 2. It serves both the patentInquiry and h5PatentInquiry
                    // codes.
                    val sourceType = parseJsonObject(paramJson)?.optString("selectedIndex")
                    if (sourceType == "1000") {
                        val key = parseJsonObject(paramJson)?.optString("sourceType")
                        context.openSearch(
                            "",
                            RouteUrls.factory.buildSimpleSearchUrl(2, null, null, null, key)
                        )
                    } else {
                        // Otherwise the patent search home screen gets the raw extMsg string.
                        PatentSearchHomeActivity.start(context, paramJson)
                    }
                    return
                }

                else -> {}
            }
        }
    }

    /**
     * Returns null instead of throwing for a null or malformed string, so callers can chain
     * optString with the safe-call operator; the stack trace is printed.
     */
    private fun parseJsonObject(paramJson: String?): JSONObject? {
        return try {
            JSONObject(paramJson)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds a web page URL from a base host: it replaces the host's path, appends the caller's
     * query pairs and then the login token and signature, and attaches a fragment that is not
     * encoded.
     */
    private fun buildH5Url(
        host: String,
        path: String,
        addToken: Boolean = true,
        fragment: String? = null,
        vararg query: Pair<String, String>
    ): String {
        // path() replaces whatever path the host string had, so only its scheme and authority are
        // kept.
        val builder = Uri.parse(host).buildUpon().path(path)
        // The fragment is set already encoded, so its own ?code=… part stays literal and ends up
        // after the # in the result.
        if (fragment != null) builder.encodedFragment(fragment)
        // The vararg array is copied into a mutable list so that the token pairs can be added
        // after the caller's own pairs.
        @Suppress("NAME_SHADOWING") val query = query.toMutableList()
        // With the default addToken, the result looks like
        // host/enterprise/index.html?token=T&signature=S#/h5/exhibition?code=C.
        if (addToken) {
            val helper = LoginProvider.LoginProviderHelper
            query.add("token" to helper.provider.getToken())
            query.add("signature" to helper.provider.signature)
        }
        // appendQueryParameter encodes each key and value, in list order.
        query.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }

    /**
     * Used as companyHasAuthCallBack; starts BookingServiceActivity with the
     * booking_service_fragment argument, just as openBookingFromCancel does.
     */
    private fun openBookingFromLogin(context: Context) {
        BookingServiceActivity.start(context, "booking_service_fragment")
    }

    private fun openBookingFromCancel(context: Context) {
        BookingServiceActivity.start(context, "booking_service_fragment")
    }
    /**
     * Starts the shared monitor activity with the trademark type argument.
     */
    private fun openTrademarkMonitor(context: Context) {
        PatentMonitorActivity.start(context, "TRADEMARK_MONITOR_TYPE")
    }

    private fun openPatentMonitor(context: Context) {
        PatentMonitorActivity.start(context, "PATENT_MONITOR_TYPE")
    }

    /**
     * New users are sent to the associated company page instead of patent management; for other
     * users the sourceType field of extMsg is passed on, and it is null when extMsg does not
     * parse.
     */
    private fun openPatentManager(context: Context, paramJson: String?) {
        //新用户进入专利管理 跳转企业列表
        if (LoginProvider.provider.isNewUser()) {
            Router.open(Uri.parse("qzd://app/login/associatedCompany"), context)
            return
        }
        val sourceType = parseJsonObject(paramJson)?.optString("sourceType")
        PatentManagerActivity.start(context, sourceType)
    }

    /**
     * Returns the current login state. When the user is not logged in and isNeedToSkipLogin is
     * true, which is the default, it also opens the login page. It gives no callback, so callers
     * must stop on false.
     */
    private fun ensureLoggedIn(context: Context, isNeedToSkipLogin: Boolean = true): Boolean {
        val isLoggedIn = LoginProvider.provider.isLoggedIn()
        if (!isLoggedIn && isNeedToSkipLogin) {
            context.openLogin()
        }
        return isLoggedIn
    }


    /**
     * Opens the video player from resourceId and videoType. Any exception from encoding, decoding
     * or opening is caught and printed, so a bad link does nothing.
     */
    private fun openVideoDetail(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        try {
            // A missing resourceId becomes an empty string before URL encoding; for example a b
            // becomes a+b.
            val resourceId = URLEncoder.encode(uri.getQueryParameter("resourceId") ?: "", "UTF-8")
            // getQueryParameter already returns a decoded value, and this decodes it once more, so
            // a%2520b becomes a b; a malformed percent sequence throws IllegalArgumentException,
            // which the catch below handles.
            val videoType = URLDecoder.decode(uri.getQueryParameter("videoType") ?: "", "UTF-8")
            context.openVideo(resourceId, videoType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the screen by resourceType: "1" opens the video player, and any other value,
     * including a missing one, opens the whole mapped uri in a web view.
     */
    private fun openContentDetails(
        originalUri: Uri,
        uri: Uri,
        context: Context,
        operatingExt: QZDRouterSchemeParser.OperatingExt?
    ) {
        val resourceType = uri.getQueryParameter("resourceType")
        val resourceId = uri.getQueryParameter("resourceId")
        val videoType = uri.getQueryParameter("videoType")
        // resourceId and videoType are passed as they are, and may be null when the parameters are
        // absent.
        if (resourceType == "1") {//视频内容类型
            context.openVideo(resourceId, videoType)
        } else {
            // The mapped uri, with its query, is opened as the web page address, and an empty
            // string is given as the second argument.
            val urlStr = uri.toString()
            context.openWebView(urlStr, "")
        }
    }

}
