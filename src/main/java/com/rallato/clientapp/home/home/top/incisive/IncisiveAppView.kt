package com.rallato.clientapp.home.home.top.incisive

import android.content.Context
import com.rallato.clientapp.home.home.top.view.AppView

/**
 * 精品应用项
 */
class IncisiveAppView(context: Context, val text: String, imageUrl: String, type: Int?) :
    AppView(
        context,
        AppView.AppViewConfig(url = imageUrl, title = text, topMargin = 5, iconSize = 64, floatIconSize = 24, marginTop = 120), type
    ) {
    /**
     * Set once this item has been reported as shown, so each item is reported only once per
     * setData.
     */
    var isExposure = false
}
