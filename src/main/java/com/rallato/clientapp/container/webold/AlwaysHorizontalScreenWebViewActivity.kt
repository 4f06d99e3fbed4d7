/*
 * Landscape-only variant of the sideways browser. Its start puts the same four extras into an
 * intent for this class. Its applyOrientation ignores the type, so both the first call from
 * onBeforeCreate and later page commands keep landscape.
 */
package com.rallato.clientapp.container.webold

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo

/**
 * Like [HorizontalScreenWebViewActivity], but stays in landscape whatever the page asks.
 */
class AlwaysHorizontalScreenWebViewActivity : HorizontalScreenWebViewActivity() {

    companion object {
        fun start(context: Context, url: String, horizontalStyle: String, orientationType: String, linkType: String?) {
            context.startActivity(
                Intent(context, AlwaysHorizontalScreenWebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("horizontalStyle", horizontalStyle)
                    .putExtra("orientationType", orientationType)
                    .putExtra("linkType", linkType)
            )
        }
    }

    override fun applyOrientation(orientationType: String?) {
        // Sensor landscape still lets the device turn between the two landscape sides.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }
}
