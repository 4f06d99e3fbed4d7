/*
 * Builds a route to a fixed dialog URI with the given context, adds each pair as an extra in
 * order, then starts the route.
 */
package com.melrinex.vendor.channel.login

import android.content.Context
import app.route.RouteBuilder

/**
 * 显示权益使用限制弹窗
 * @param context Context对象，用于路由跳转
 * @param params 传给弹窗的路由参数
 */
fun showRightsDialog(
    context: Context,
    vararg params: Pair<String, Any?>
) {
    val builder = RouteBuilder("qzd://vendor/dialog/rightsDialogUseLimit")
    builder.setContext(context)
    params.forEach { (key, value) ->
        builder.putExtra(key, value)
    }
    builder.start()
}
