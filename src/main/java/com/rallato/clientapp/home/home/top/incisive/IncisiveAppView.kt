/*
 * An app tile for the featured-apps grid: an AppView with fixed picture, text and width sizes,
 * plus its label and an exposure flag.
 */
package com.rallato.clientapp.home.home.top.incisive

import android.content.Context
import com.rallato.clientapp.home.home.top.view.AppView

/**
 * 精品应用项
 */
class IncisiveAppView(context: Context, val text: String, imageUrl: String, type: Int?) :
    AppView(
        context,
        AppView.AppViewConfig(imageUrl = imageUrl, text = text, textMarginTop = 5, picSize = 64, textSize = 24, viewWidth = 120), type
    ) {
    var isExposure = false
}
