/*
 * Registers a route for the all-services page: a virtual path is mapped onto an internal path, and
 * an operation registered for that internal path opens the services activity.
 */
package app.router2

import android.content.Context
import android.net.Uri
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.QZDRouterSchemeRegistry
import home.services.ui.openServicesActivity

class RouterSchemeRegistrar {

    fun registerRoutes() {
        //所有服务页，映射路径begin
        QZDRouterSchemeRegistry.addSchemeItem(
            QZDRouterSchemeParser.QZDRouterSchemeItem(
                "/qzd-virtual-path/home/allServices",
                "/home/allServices"
            )
        )
        //注册跳转实现方法begin
        QZDRouterSchemeRegistry.putOperating(
            QZDRouterSchemeParser.SchemeOperation(
                "/home/allServices"
            ) { uri, qzdUri, context, ext ->
                openAllServices(uri, qzdUri, context, ext)
            }
        )
        //所有服务页，映射路径结束
    }

    companion object{
        /**
         * 所有服务页
         */
        private fun openAllServices(
            uri: Uri?,
            qzdUri: Uri,
            context: Context,
            ext: QZDRouterSchemeParser.OperatingExt?
        ) {
            // The uri, qzdUri and ext arguments are ignored; every call opens the same screen from
            // the given context.
            context.openServicesActivity()
        }

    }
}
