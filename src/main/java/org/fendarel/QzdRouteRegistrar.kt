/*
 * Registers two organization routes with QZDRouterSchemeRegistry. Each route pairs an external
 * path with an internal route name, and an operation under the same name runs when the router
 * opens it. Registration happens only in the main process. The second route forwards to
 * OrgNavigator.openMemberManagement, and only when the appCode query is memberManagement.
 */
package org.fendarel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import app.util4.isMainProcess
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import com.rallato.clientapp.org.addapply.ApplyForJoinCompanyActivity

/**
 * 路由注册辅助类，注册组织相关页面的路由。
 */
class QzdRouteRegistrar(private val application: Application) {

    fun registerRoutes() {
        // Other processes return here and get none of these routes.
        if (!application.isMainProcess()) return

        val registry = QZDRouterSchemeRegistry
        // The internal route string must match the one given to putOperating below, or the path
        // resolves to no action.
        registry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                "/qzd-bff-app/company/inviteUserList",
                "/org/ApplyForJoinCompanyActivity"
            )
        )
        registry.putOperating(
            QZDRouterSchemeParser.SchemeOperation("/org/ApplyForJoinCompanyActivity") { _, _, context, _ ->
                openApplyForJoin(context)
            }
        )

        registry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                AppDispatchRouter.buildPath("memberManagement"),
                "/org/dispatchByAppCode"
            )
        )
        registry.putOperating(
            QZDRouterSchemeParser.SchemeOperation("/org/dispatchByAppCode") { _, uri, context, _ ->
                openMemberManagement(context, uri)
            }
        )
    }

    private fun openApplyForJoin(context: Context) {
        ApplyForJoinCompanyActivity.start(context)
    }

    private fun openMemberManagement(context: Context, uri: Uri) {
        val appCode = uri.getQueryParameter("appCode")
        val businessSource = uri.getQueryParameter("businessSource")
        // Any other appCode does nothing. Entrance 2 is used, the lifecycle is passed only when
        // the context is a LifecycleOwner, and a missing businessSource falls back to a fixed
        // label.
        if (appCode == "memberManagement") {
            OrgNavigator.openMemberManagement(
                context,
                2,
                (context as? LifecycleOwner)?.lifecycle,
                businessSource ?: "APP综合-成员管理"
            )
        }
    }
}
