/*
 * Base activity that locks the screen to portrait, lays the window out edge to edge under a
 * transparent status bar, and replaces the display xdpi with a value derived from screen width.
 * The scale is computed once and cached in scaleFactor. Each later getResources call writes that
 * cached value back into the display metrics.
 */
package com.rallato.recoder.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.aliyun.common.utils.MySystemParams
import kotlin.math.min

open class BaseActivity : AppCompatActivity() {
    /**
     * Zero means not yet computed. computeScale fills the field on first success and never
     * recomputes it.
     */
    private var scaleFactor = 0f
    private fun computeScale(mContext: Context, SCALE_WIDTH: Float): Float {
        if (scaleFactor == 0f) {
            val wm = mContext.getSystemService(WINDOW_SERVICE) as? WindowManager
            wm?.let {
                val outSize = Point()
                it.defaultDisplay.getSize(outSize)
                val screenWidth = min(outSize.x, outSize.y)
                // The shorter screen side is used, so orientation does not change the result. For
                // example, a 1080-pixel side with SCALE_WIDTH 750 gives 1080 / 750 * 72 = 103.68.
                // If the window service is missing, the field stays 0 and the computation is
                // retried on the next call.
                scaleFactor = screenWidth / SCALE_WIDTH * 72.0f
            }
        }
        return scaleFactor
    }

    override fun getResources(): Resources {
        val newScaleFactor = computeScale(this, 750f)
        val resources = super.getResources()
        // This writes into the DisplayMetrics of the returned Resources, so later reads of xdpi
        // see the width-based value instead of the device's own value.
        if (resources.displayMetrics.xdpi != newScaleFactor) {
            resources.displayMetrics.xdpi = newScaleFactor
        }
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //竖屏显示，横屏不适配
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        MySystemParams.getInstance().init(this)
        val window = window
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        this.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        this.window.setFormat(PixelFormat.TRANSLUCENT)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        // super.onCreate comes after the requestWindowFeature calls because window features must
        // be requested before any content is added.
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.hide()
    }
}
