package com.rallato.clientapp.bs

import android.content.Context

/**
 * Opens web pages in the in-app browser through qzd://app/bs/open.
 */
object WebPageLauncher {

    /** The launcher itself, for callers that reach it as a helper instance. */
    val helper: WebPageLauncher get() = this

    /** The h5 page address for [path] and its params, by the rule of SearchRouteHelper's route urls. */
    fun buildUrl(path: String, params: String?): String =
        com.rallato.clientapp.rallato.SearchRouteHelper.buildRouteUrl(path, params)

    /** Opens [url] with the title given as a string resource. */
    fun openPage(context: Context, url: String, titleRes: Int) {
        openWebPage(context, url, context.getString(titleRes))
    }

    fun open(context: Context, url: String, titleRes: Int) = openPage(context, url, titleRes)

    /** Opens the page a bridge call describes: "url" (required) and "title". */
    fun open(context: Context, paramJson: String?) {
        val json = try {
            org.json.JSONObject(paramJson ?: "")
        } catch (e: Exception) {
            return
        }
        val url = json.optString("url")
        if (url.isEmpty()) return
        openWebPage(context, url, json.optString("title"))
    }

    fun openWebPage(
        context: Context,
        url: String,
        title: String? = null,
        isForceIgnoreReceivedTitle: Boolean = false,
        isOpenScal: Boolean = false,
        avoidTop: Int = 0,
        extras: Map<String, Any>? = null
    ) {
        val builder = app.route.RouteBuilder("qzd://app/bs/open")
            .setContext(context)
            .putExtra("url", url)
            .putExtra("title", title)
            .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
            .putExtra("isOpenScal", isOpenScal)
            .putExtra("avoidTop", avoidTop)
        extras?.let { builder.putExtras(it) }
        builder.start()
    }
}
