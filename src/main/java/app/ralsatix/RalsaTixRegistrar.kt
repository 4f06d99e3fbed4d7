/*
 * Registers router handling for the company-application page, but only in the main process. A
 * scheme item maps the external member-management path to an internal page path, and an operation
 * stored under that same internal path opens the page. The two internal path strings must match
 * exactly, or the mapped route reaches no operation.
 */
package app.ralsatix

import android.app.Application
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.work.apply.CompanyApplyDealActivity
import app.util4.LogUtils
import app.util4.isMainProcess

class RalsaTixRegistrar(private val application: Application) {
    fun register() {
        // In any other process register() adds neither the mapping nor the operation.
        if (application.isMainProcess()) {
            //将外部路由 path 映射到内部页面 path
            QZDRouterSchemeRegistry.addSchemeItem(
                QZDRouterSchemeParser.QZDRouterSchemeItem(
                    "/qzd-bff-app/organization/memberManagement/applier?inviteId=xxx",
                    "/oa/apply/companyApplydealActivity"
                )
            );
            //携带 inviteId 时打开企业申请处理页面
            QZDRouterSchemeRegistry.putOperating(
                QZDRouterSchemeParser.SchemeOperation(
                    "/oa/apply/companyApplydealActivity"
                ) { _, realUri, context, _ ->
                    val inviteKey = "inviteId"
                    // A URI such as "?inviteId=42" gives "42", a missing parameter gives null, and
                    // "?inviteId=" gives an empty string, which the check below rejects.
                    val inviteValue = realUri.getQueryParameter(inviteKey)
                    // The full URI is logged before validation, so rejected links also appear in
                    // the log.
                    LogUtils.debug("ModuleOaInit", "matchUri:%s", realUri)
                    // A missing or empty inviteId is logged and dropped; only a non-empty id
                    // starts the activity.
                    if (!inviteValue.isNullOrEmpty()) CompanyApplyDealActivity.start(
                        context,
                        inviteValue
                    )
                    else LogUtils.debug("ModuleOaInit", "inviteId %s", "不能为空")
                }
            );
        }
    }
}
