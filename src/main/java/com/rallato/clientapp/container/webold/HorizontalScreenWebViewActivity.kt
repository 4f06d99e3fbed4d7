/*
 * Opens a web page in the base browser with orientation and title bar set from intent extras.
 * onBeforeCreate applies the orientation, and initView hides the title bar and listens on the
 * event bus for later page commands. applyOrientation is the one place that turns a type into
 * requestedOrientation, so subclasses override it.
 */
package com.rallato.clientapp.container.webold

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * The in-app browser turned sideways. The page can switch the orientation later with
 * QZDAPP_horizontalScreenCommand ("1" landscape, anything else portrait) and hide the close
 * button ("1").
 */
open class HorizontalScreenWebViewActivity : BaseWebViewActivity() {

    companion object {
        fun start(context: Context, url: String, horizontalStyle: String, orientationType: String, linkType: String?) {
            context.startActivity(
                Intent(context, HorizontalScreenWebViewActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("horizontalStyle", horizontalStyle)
                    .putExtra("orientationType", orientationType)
                    .putExtra("linkType", linkType)
            )
        }

        fun startNewHorizontalScreenWebActivity(context: Context, url: String) {
            // Style "0" keeps the title bar, type "1" starts in landscape, and there is no link
            // type.
            start(context, url, "0", "1", null)
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // A missing extra gives null, which applyOrientation maps to portrait.
        applyOrientation(intent.getStringExtra("orientationType"))
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // horizontalStyle "1" shows the page full screen, without the title bar.
        if (intent.getStringExtra("horizontalStyle") == "1") {
            mTitleView?.visibility = View.GONE
        }
        // Observing with this activity as lifecycle owner ends the subscription when the activity
        // is destroyed.
        LiveEventBus.get<Any>("QZDAPP_horizontalScreenCommand").observe(this) { command ->
            val (orientationType, hideCloseBtn, activity) = command as? Triple<*, *, *> ?: return@observe
            // Every open browser listens on the same channel; this identity check lets only the
            // named activity react.
            if (activity !== this) return@observe
            applyOrientation(orientationType as? String)
            // The title bar is only ever hidden here; a later command with another flag does not
            // bring it back.
            if (hideCloseBtn == "1") {
                mTitleView?.visibility = View.GONE
            }
        }
    }

    protected open fun applyOrientation(orientationType: String?) {
        requestedOrientation = if (orientationType == "1") {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
