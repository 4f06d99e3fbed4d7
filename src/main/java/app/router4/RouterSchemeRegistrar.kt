/*
 * Registers URL-to-path mappings and per-path handlers in the shared QZDRouterSchemeRegistry, and
 * does so only in the main process. Each addSchemeItem pairs a sample request URL with a target
 * path, and each putOperating attaches a handler for a path; a handler receives the current
 * request URI, the matched URI, a Context and an optional OperatingExt. The handlers pass to
 * private methods that read query parameters from the matched URI and then open a screen through
 * Router, RouteBuilder or Context extensions, or show a toast. The three verification handlers
 * first run the same company check, then either subscribe to the signature state or start a route
 * and wait for its callback.
 */
package app.router4

import android.app.Application
import android.content.Context
import android.net.Uri
import app.route.RouteBuilder
import app.util4.LogUtils
import app.util4.StringUtils
import app.util4.ToastUtils
import app.util4.isMainProcess
import home.services.ui.openServicesActivity
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeParser.OperatingExt
import com.rallato.clientapp.common.common.QZDRouterSchemeParser.QZDRouterSchemeItem
import com.rallato.clientapp.common.common.QZDRouterSchemeParser.SchemeOperation
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import network2.HttpClient
import unnamed.Router

/**
 * 路由 Scheme 注册器
 *
 * 调用 [registerRoutes]，注册所有 QZDRouterScheme 映射规则和 Operating 处理器。
 *
 * @param application 用于初始化路由注册的 Application 实例。
 */
class RouterSchemeRegistrar(private val application: Application) {

    /**
     * 注册全部 Scheme 映射与对应的 Operating 处理器。
     *
     * 注册内容包括：
     * - Schema 与 Path 的映射
     * - 默认网页兜底打开
     * - 虚拟路径 scheme（attestation / invalidElectronicSignature / recertificationEnterprises / previewFile / icon）
     */
    fun registerRoutes() {
        // 仅在主进程执行
        if (!application.isMainProcess()) {
            // Other processes return before any item or handler is added, so in those processes
            // nothing from this class is in the registry.
            return
        }

        // The registry is referenced as a value without being constructed, so every call below
        // adds to that one shared registry rather than to state held by this registrar.
        val schemeRegistry = QZDRouterSchemeRegistry


        //  -------------------- 1,注册 SchemeItem  --------

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                "/qzd-virtual-path/icon/iconApp?appCode=xxxxx",
                "/icon/iconApp"
            )
        )
        // The icon handler does no navigation itself; dispatchIconApp rebuilds the request around
        // the appCode and sends it back into the parser.
        schemeRegistry.putOperating(QZDRouterSchemeParser.SchemeOperation(
            "/icon/iconApp"
        ) { context1, context2, context3, qzdContextExt ->
            dispatchIconApp(context1, context2, context3, qzdContextExt)
        })

        // scheme: /qzd-virtual-path/tabPage?index=xx
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/tabPage?index=xx",
                "/home/tabPage"
            )
        )
        // Written as an anonymous function with declared parameter types; it behaves like the
        // lambdas used elsewhere, and its first parameter is the non-null Uri that openHomeTab
        // requires.
        schemeRegistry.putOperating(SchemeOperation(
            "/home/tabPage",
            fun(
                mCurrentRequestUri: Uri,
                matchedRequestUri: Uri,
                context: Context,
                qzdContextExt: OperatingExt?
            ) { openHomeTab(mCurrentRequestUri, matchedRequestUri, context, qzdContextExt) }
        ))

        //所有服务页，映射路径begin
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/home/allServices",
                "/home/allServices"
            )
        )
        // Both URIs and the ext are ignored, so any query on an all-services request has no effect
        // on the screen opened.
        schemeRegistry.putOperating(SchemeOperation("/home/allServices") { _, _, context, _ ->
            context.openServicesActivity()
        })

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                "/about-tag?labelId=xxx",
                "/about-tag"
            )
        )


        //工作流
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-app/oa/process/detail?companyId=xxx&applyId=xxx&applyTitle=xxx&processName=xxx&processCode=xxx&state=xxx",
                "/app/widget/BaseWebViewActivity"
            )
        )
        // Workflow detail links map to this path, and its handler only shows a "no detail" toast,
        // so matching one of them opens no page.
        schemeRegistry.putOperating(
            SchemeOperation("/app/widget/BaseWebViewActivity") { mCurrentRequestUri,
                matchedRequestUri,
                mContext,
                qzdContextExt ->

                showNoDetailTip(mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt)
            }
        )

        //打开默认页面网页
        schemeRegistry.putOperating(
            SchemeOperation("__default_web_view_path_7query__") { mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt -> openWebPage(
                mCurrentRequestUri,
                matchedRequestUri,
                mContext,
                qzdContextExt
            ) }
        )

        // scheme 注册
        AppDispatchRouter.apply {
            // All fourteen app codes in this block map to the same dispatch path; buildAppCodeUrl
            // resolves on AppDispatchRouter through apply, and it is the same builder
            // dispatchIconApp uses, so a rebuilt icon URL takes the same form as these patterns.
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("assetCompliance"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("workReport"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("saasAimsManagement"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("contractApproval"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("customerManagement"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("businessQuotation"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("contractManagement"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("caseManagement"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("all"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("signatureManagement"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("empServiceList"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("enterpriseArchives"), "/container/dispatchByAppCode")
            )
            //我的需求、我的商机
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("myNeed"), "/container/dispatchByAppCode")
            )
            schemeRegistry.addSchemeItem(
                QZDRouterSchemeItem(buildAppCodeUrl("mySell"), "/container/dispatchByAppCode")
            )
        }
        // This item and the eleven after it share the ContractApproveWebViewActivity target and
        // differ only in its query, such as parameter=nonStandardReview or
        // parameter=crm&category=task.
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/ips/apply/detail?approvalStatus=xxx&companyId=xxx&detailId=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=nonStandardReview"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/ips/filing/detail?approvalStatus=xxx&companyId=xxx&detailId=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=putOnRecord"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/ips/contract/detail?detailId=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=contractVersion"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/warBook/receivedNewWarLetter?id=xxx&type=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=gauntlet"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/warBook/acceptanceWar?id=xxx&type=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=gauntlet"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/customer/letterWar?id=xxx&type=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=gauntlet"
            )
        )

        //客户管理
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/customer/customerSharing?code=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=customer"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/customer/customerAllocation?code=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=customer"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/customer/clientClassification?code=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=customer"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/task/customerSigning?code=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=customer"
            )
        )

        //客户、任务管理
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/task/taskReminder?id=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=task"
            )
        )

        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-bff-pc/crm/task/assignmentReminder?id=xxx",
                "/app/widget/ContractApproveWebViewActivity?parameter=crm&category=task"
            )
        )

        // The handler is keyed on the bare path without a query and shows the same fixed toast as
        // the workflow handler.
        schemeRegistry.putOperating(
            SchemeOperation("/app/widget/ContractApproveWebViewActivity") { mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt ->
                showContractNoDetailTip(mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt)
            }
        )

        //T9虚拟跳转,跳转到认证
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/attestation",
                "/qzd-virtual-path/attestation"
            )
        )

        // The virtual paths for attestation, invalid signature, recertification and the "my" icon
        // use the same string as both pattern and target, and their handlers are keyed on that
        // string.
        schemeRegistry.putOperating(
            SchemeOperation("/qzd-virtual-path/attestation") { mCurrentRequestUri, matchedRequestUri, context, qzdContextExt ->
                handleAttestation(mCurrentRequestUri, matchedRequestUri, context, qzdContextExt)
            })

        //T9虚拟跳转,跳转到 电子签名失效弹窗
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/invalidElectronicSignature",
                "/qzd-virtual-path/invalidElectronicSignature"
            )
        )

        schemeRegistry.putOperating(
            SchemeOperation("/qzd-virtual-path/invalidElectronicSignature") { mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt ->
                handleInvalidSignature(mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt)
            }
        )

        //T9虚拟跳转,跳转到 重新认证企业
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/recertificationEnterprises",
                "/qzd-virtual-path/recertificationEnterprises"
            )
        )

        schemeRegistry.putOperating(
            SchemeOperation("/qzd-virtual-path/recertificationEnterprises") { mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt ->
                handleRecertification(mCurrentRequestUri, matchedRequestUri, mContext, qzdContextExt)
            }
        )

        //T9虚拟跳转,跳转到 打开附件
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/previewFile?filePath=xxx&fileName=xxx",
                "/qzd-virtual-path/previewFile"
            )
        )


        // /qzd-virtual-path/icon/innerApp/my 内部应用icon 我的
        schemeRegistry.addSchemeItem(
            QZDRouterSchemeItem(
                "/qzd-virtual-path/icon/innerApp/my",
                "/qzd-virtual-path/icon/innerApp/my"
            )
        )

        schemeRegistry.putOperating(SchemeOperation(
            "/qzd-virtual-path/icon/innerApp/my",
            fun(
                mCurrentRequestUri: Uri,
                matchedRequestUri: Uri,
                context: Context,
                qzdContextExt: OperatingExt?
            ) { openMyInnerApp(mCurrentRequestUri, matchedRequestUri, context, qzdContextExt) }
        ))


    }


    /**
     * Does nothing when the matched URI has no appCode parameter; otherwise it swaps the URI's
     * path for the app-code URL and matches again.
     */
    private fun dispatchIconApp(
        mCurrentRequestUri: Uri?,
        matchedRequestUri: Uri,
        context: Context,
        qzdContextExt: OperatingExt?
    ) {
        matchedRequestUri.getQueryParameter("appCode")
            ?.let { appCode ->
                val dispatchPath = AppDispatchRouter.buildAppCodeUrl(appCode)
                LogUtils.debug("QZDRouterSchemeParser", "dispatchPath :%s", dispatchPath)
                // Case-sensitive replace of the path inside the whole URI string, keeping scheme,
                // host and query; for example, a path of /qzd-virtual-path/icon/iconApp becomes
                // the buildAppCodeUrl result for the given appCode.
                val dispatchMergePath = matchedRequestUri.toString().replace(
                    StringUtils.nullToDefault(matchedRequestUri.path, ""),
                    dispatchPath, false
                )

                LogUtils.debug("QZDRouterSchemeParser","dispatchMergePath :%s",dispatchMergePath)
                // The rebuilt string goes back to match2 with the same context and ext, so the
                // handler it reaches can still use the caller's activity.
                QZDRouterSchemeParser.match2(context, dispatchMergePath, qzdContextExt)
            }

    }

    /**
     * 功能：工作流不打开详情
     */
    private fun showNoDetailTip(
        mCurrentRequestUri: Uri?, matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        // The message is a fixed non-empty literal, so the "IfNotEmpty" condition is met on every
        // call.
        ToastUtils.showShortToastIfNotEmpty(
            mContext,
            "暂无详情"
        )
    }

    /**
     * 功能描述：打开默认网页
     *
     * @param mCurrentRequestUri 当前请求uri
     * @param matchedRequestUri 匹配到的路由映射uri
     * @param mContext 当前context
     * @param qzdContextExt 可以从里面获取到当前的activity
     */
    private fun openWebPage(
        mCurrentRequestUri: Uri?, matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        // The whole matched URI, including its query, is used as the web page URL.
        val url =  matchedRequestUri.toString()
        val title = ""

        mContext.openWebView(url, title)

    }

    /**
     * 功能：以合同路由跳转的工作流不打开详情
     */
    private fun showContractNoDetailTip(
        mCurrentRequestUri: Uri?, matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        // Same fixed toast as showNoDetailTip, used for the contract and CRM detail paths.
        ToastUtils.showShortToastIfNotEmpty(
            mContext,
            "暂无详情"
        )
    }

    //跳转到首页
    private fun openHomeTab(
        mCurrentRequestUri: Uri,
        matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        val indexStr = matchedRequestUri.getQueryParameter("index") ?: "0"
        // Logs the raw string before parsing, so a request with index=xx logs "xx" even though tab
        // 0 opens.
        LogUtils.debug("QZDRouterSchemeParser", "/home/tabPage :%s", indexStr)
        // A non-numeric value such as the "xx" in the sample scheme falls back to 0, as does a
        // missing or empty index, so "index=2" opens tab 2 and "index=" opens tab 0.
        val index = indexStr.toIntOrNull() ?: 0
        // Same call as openMyInnerApp makes, so tabPage?index=4 and the "my" icon path lead to the
        // same screen.
        mContext.startHomeActivity(index, true)
    }


    /**
     * Returns with no effect when isCompanyMatched fails; otherwise it fetches the electronic
     * signature state asynchronously and picks one of three identification screens.
     */
    private fun handleAttestation(
        mCurrentRequestUri: Uri,
        matchedRequestUri: Uri,
        context: Context,
        qzdContextExt: OperatingExt?
    ) {
        //T9跳转认证，判断是否可以跳转成功
        if (!isCompanyMatched(context, matchedRequestUri)) return

        val disposable = getElectronicSignatureState()
            .subscribe(
                { data ->
                    val companyId = matchedRequestUri.getQueryParameter("companyId")
                    // isAuth() is compared with false, so a null result skips this branch; a
                    // request without companyId also skips it, whatever the auth state.
                    if (!companyId.isNullOrEmpty() && data.isAuth() == false) {
                        //跳转到注销电子签名页面
                        val mUri = Uri.parse("qzd://app/identification/cancelElectronic")
                        Router.navigate(mUri, context)
                    } else if (data.isNoCertifi() == true) {
                        // Reached when the first branch is skipped and isNoCertifi() is true; a
                        // null result falls through to the result page.
                        val mUri = Uri.parse("qzd://app/identification/notAuthElectronic")
                        Router.open(
                            mUri, context,
                            "fromFaDaDa" to true,
                            "accountType" to 1
                        )
                    } else {
                        val openResultUri = Uri.parse("qzd://app/identification/sighResult")
                        // Fallback branch: opens the result page with data.realAuthId and
                        // authLevel 2.
                        Router.open(
                            openResultUri, context,
                            "id" to data.realAuthId,
                            "authLevel" to 2
                        )
                    }
                },
                { throwable ->
                    HttpClient.report(throwable)
                    // On failure, the error is reported to HttpClient first and its message is
                    // shown as a toast.
                    ToastUtils.showShortToastIfNotEmpty(
                        context,
                        throwable.message
                    )
                }
            )
        // The subscription is bound only when the ext chain down to the activity's lifecycle is
        // non-null; otherwise it runs unbound, and binding happens after subscribe has already
        // started it.
        qzdContextExt?.qzdContext?.activity?.lifecycle?.let { disposable.bindToLifecycle(it) }
    }

    /**
     * Passes the same company check as attestation, then starts the signature route and chooses
     * the next screen from the result it sends back.
     */
    private fun handleInvalidSignature(
        mCurrentRequestUri: Uri,
        matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        //T9跳转电子签名，判断是否可以跳转成功
        if (!isCompanyMatched(mContext, matchedRequestUri)) return

        // Read before the route starts, because the callback below uses it as the preferred result
        // id.
        val referSignatureId = matchedRequestUri.getQueryParameter("authId")

        // The activity lifecycle is passed as an extra and may be null when ext or its activity is
        // absent.
        RouteBuilder("qzd://app/identification/authElectronicSignature")
            .setContext(mContext)
            .putExtra("lifecycle", qzdContextExt?.qzdContext?.activity?.lifecycle)
            .startWithCallback { respond ->
                val responseData = respond.data as? ValidateSignatureVO
                // A null result or any type other than ValidateSignatureVO ends the callback
                // without navigating.
                if (responseData != null) {
                    if (responseData.isNoSignatureAuth()) {
                        //未成功签名认证
                        val openResultUrl = Uri.parse("qzd://app/identification/notAuthElectronic")
                        // Same not-authorised page as in attestation, but with accountType 2
                        // instead of 1.
                        Router.open(
                            openResultUrl, mContext,
                            "fromFaDaDa" to true,
                            "accountType" to 2
                        )
                    } else {
                        //跳转签名认证结果页面
                        val openResultUrl = Uri.parse("qzd://app/identification/sighResult")
                        // The authId from the request wins; for example, authId=abc opens the
                        // result for "abc" whatever signatureAuthId the response carries, and only
                        // a missing authId uses the response's id.
                        Router.open(openResultUrl, mContext, "id" to (referSignatureId ?: responseData.signatureAuthId))
                    }
                }
            }
    }

    /**
     * After the company check, the authId is required; there is no network call, only navigation
     * or a toast.
     */
    private fun handleRecertification(
        mCurrentRequestUri: Uri,
        matchedRequestUri: Uri,
        mContext: Context,
        qzdContextExt: OperatingExt?
    ) {
        //T9跳转重新认证企业，判断是否可以跳转成功
        if (!isCompanyMatched(mContext, matchedRequestUri)) return

        val referCertificationId = matchedRequestUri.getQueryParameter("authId")

        // Only absence is checked: a query of "authId=" yields an empty string, which passes and
        // is sent as the id.
        if (referCertificationId != null) {
            val openResultUri = Uri.parse("qzd://app/identification/createCompanyResult")
            Router.open(openResultUri, mContext, "id" to referCertificationId)
        } else {
            // A missing authId shows a parameter-error toast and opens nothing.
            ToastUtils.showShortToastIfNotEmpty(
                mContext,
                "参数异常,认证id不能为空"
            )
        }
    }

    //内部应用icon 我的
    private fun openMyInnerApp(
        mCurrentRequestUri: Uri,
        matchedRequestUri: Uri,
        context: Context,
        qzdContextExt: OperatingExt?
    ) {

        // Opens home at fixed index 4, matching what openHomeTab does for index=4.
        context.startHomeActivity(4, true)
    }

}
