/*
 * Registers, only in the app's main process, deep-link routes for company certification, binding
 * and authorization with QZDRouterSchemeRegistry. Each route pairs an addSchemeItem call, which
 * maps an incoming path to a target path, with a putOperating call keyed by that same target path.
 * The putOperating lambda forwards to a private handler. Every handler receives the original uri,
 * the target uri, a context and an optional operating extension, and reads its query parameters
 * from the target uri only. The routes exist in the registry only after registerRoutes has run.
 */
package app.analytics.route

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.ArrayMap
import app.config.LoginProvider
import app.util4.isMainProcess
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.empower.startCompanyEmpower
import com.rallato.clientapp.management.netdata.CompanyAuthApi

class CertificationRouteRegistrar(private val application: Application) {

    fun registerRoutes() {
        // Other processes skip every registration below.
        if (application.isMainProcess()) {
            val registry = QZDRouterSchemeRegistry

            // The auth path and the authProtocol path both lead to the same target, so either link
            // reaches openSelectCertification.
            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-bff-app/company/auth",
                    "/app/rallato/SelectCertificationActivity"
                )
            )
            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-bff-app/company/authProtocol",
                    "/app/rallato/SelectCertificationActivity"
                )
            )
            // The key repeats the target string of the two items above, which is what ties them to
            // this handler.
            registry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/app/rallato/SelectCertificationActivity"
                ) { uri, targetUri, context, operating ->
                    openSelectCertification(uri, targetUri, context, operating)
                }
            )

            // The incoming path comes from AppDispatchRouter.buildUrl with the certificationCenter
            // code, which is also the only appCode that dispatchByAppCode acts on.
            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    AppDispatchRouter.buildUrl("certificationCenter"),
                    "/idenification/dispatchByAppCode"
                )
            )
            registry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/idenification/dispatchByAppCode"
                ) { uri, targetUri, context, operating ->
                    dispatchByAppCode(uri, targetUri, context, operating)
                }
            )

            // The handler reads id from the target uri's query, so it gets whatever id the opened
            // link carries.
            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-virtual-path/companyBindApply?id=xxx",
                    "/qzd-virtual-path/companyBindApply"
                )
            )
            registry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/qzd-virtual-path/companyBindApply"
                ) { uri, targetUri, context, operating ->
                    openCompanyBindApply(uri, targetUri, context, operating)
                }
            )

            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-virtual-path/companyBind?id=xxx",
                    "/qzd-virtual-path/companyBind"
                )
            )
            registry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/qzd-virtual-path/companyBind"
                ) { uri, targetUri, context, operating ->
                    openCompanyBind(uri, targetUri, context, operating)
                }
            )

            registry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-virtual-path/company/companyAuthorize?id=xxx",
                    "/qzd-virtual-path/company/companyAuthorize"
                )
            )
            registry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/qzd-virtual-path/company/companyAuthorize"
                ) { uri, targetUri, context, operating ->
                    openCompanyAuthorize(uri, targetUri, context, operating)
                }
            )
        }
    }

    /**
     * All four parameters are unused, and the certification flow always starts with null as its
     * second argument.
     */
    private fun openSelectCertification(
        uri: Uri,
        targetUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        CompanyAuthApi.startCompanyAuth(context, null)
    }

    /**
     * Both spellings of the business source parameter are accepted, with camel case checked first.
     * Any other appCode, or none, makes the call do nothing. For certificationCenter, the center
     * opens only through the LoginProvider.requireLogin callback, which also receives the business
     * source.
     */
    private fun dispatchByAppCode(
        uri: Uri,
        targetUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        val appCode = targetUri.getQueryParameter("appCode")
        val businessSource = targetUri.getQueryParameter("businessSource")
            ?: targetUri.getQueryParameter("businesssource")
        if (appCode == "certificationCenter") {
            val extraParams = ArrayMap<String, String>().apply {
                // With neither spelling present, the fixed default label is reported. For example,
                // ?appCode=certificationCenter&businesssource=X reports X.
                put("businessSource", businessSource ?: "APP综合-企业认证")
            }
            LoginProvider.requireLogin(context, extraParams) {
                openCertificationCenter(context)
            }
        }
    }

    private fun openCertificationCenter(context: Context) {
        context.openCerManagement()
    }

    private fun openCompanyBindApply(
        uri: Uri,
        targetUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        // A missing id becomes an empty string, and false is always passed as the second argument.
        context.openBindCompanyResult(targetUri.getQueryParameter("id") ?: "", false)
    }

    private fun openCompanyBind(
        uri: Uri,
        targetUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        val companyId = targetUri.getQueryParameter("id")
        // No default applies here, unlike in dispatchByAppCode: with neither spelling present, the
        // map holds businessSource mapped to null, and a missing id is passed as null.
        val businessSource = targetUri.getQueryParameter("businessSource")
            ?: targetUri.getQueryParameter("businesssource")
        context.openBindCompany(
            id = companyId,
            reportParameterMap = ArrayMap<String, String>().apply { put("businessSource", businessSource) }
        )
    }

    private fun openCompanyAuthorize(
        uri: Uri,
        targetUri: Uri,
        context: Context,
        operating: QZDRouterSchemeParser.OperatingExt?
    ) {
        // empowerRes is passed on exactly as read, and it is null if the link lacks it.
        context.startCompanyEmpower(targetUri.getQueryParameter("empowerRes"))
    }
}
