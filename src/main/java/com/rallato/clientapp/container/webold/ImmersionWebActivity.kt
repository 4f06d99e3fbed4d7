package com.rallato.clientapp.container.webold

import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/**
 * The browser for pages opened with openView=immersion: the page draws under a transparent status
 * bar and the native title bar is hidden.
 */
class ImmersionWebActivity : BaseWebViewActivity() {

    override fun initView(rootView: View) {
        super.initView(rootView)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        mTitleView?.visibility = View.GONE
        lly.visibility = View.GONE
    }
}
