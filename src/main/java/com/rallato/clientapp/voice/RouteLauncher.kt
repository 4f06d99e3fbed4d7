/*
 * Context extensions that open in-app pages through the router: one passes a URL and an optional
 * title as extras, the other opens a fixed URI.
 */
package com.rallato.clientapp.voice

import android.content.Context
import android.net.Uri
import app.route.RouteBuilder
import unnamed.Router

/**
 * 内置型页面跳转
 */
fun Context.openBsPage(url: String, title: String? = null) {
    RouteBuilder("qzd://app/bs/open")
            .setContext(this)
            .putExtra("url", url)
            .putExtra("title", title)
            .start()
}

fun Context.openVibrationHome() {
    Router.open(Uri.parse("qzd://app/home/vibration"), this)
}
