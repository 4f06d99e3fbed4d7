/*
 * Launches a web view through a route, passing the URL, title and two boolean flags as extras.
 */
package com.rallato.clientapp.dialog

import android.content.Context
import app.route.RouteBuilder

/**
 * Title defaults to an empty string, not null, so callers that omit it still send a title extra.
 */
fun Context.openWebView(url: String, title: String? = "", isOpenScal: Boolean = false, isForceIgnoreReceivedTitle: Boolean = false) {

    RouteBuilder("qzd://app/bs/open")
        .putTitle("openWebView")
        .setContext(this)
        .putExtra("url", url)
        .putExtra("title", title)
        .putExtra("isOpenScal", isOpenScal)
        .putExtra("isForceIgnoreReceivedTitle", isForceIgnoreReceivedTitle)
        .start()
}
