/*
 * Opens the secure activity H5 page in DoubleInterceptWebViewActivity. A call on an Application
 * context returns without doing anything.
 */
package com.rallato.clientapp.verify

import android.app.Application
import android.content.Context
import android.content.Intent
import app.debug.UrlConfig

fun Context.launchDoubleIntercept() {
    if (this is Application) {
        return
    }
    Intent(this, DoubleInterceptWebViewActivity::class.java)
        .apply {
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and clears the
            // activities above it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("url", UrlConfig.getDefaultH5Url() + "activity/secure")
        }.let {
            startActivity(it)
        }
}
