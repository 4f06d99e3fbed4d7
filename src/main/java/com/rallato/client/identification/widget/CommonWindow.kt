/*
 * Base for a full-screen dimmed overlay that subclasses add to the activity's content container.
 * Instances are found by their viewTag, so attaching first removes views carrying that tag,
 * replacing an overlay rather than stacking a second one.
 */
package com.rallato.client.identification.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.widget.CustomLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class CommonWindow @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {

    abstract val viewTag: String

    init {
        setTag(viewTag)
        setBackgroundColor(Color.parseColor("#88000000"))
        // Making the scrim clickable keeps taps from reaching the content beneath it; the handler
        // only records the click for analytics.
        setOnClickListener(this::trackClick)
    }

    @SensorsDataInstrumented
    private fun trackClick(view: View) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun removeFromActivity() {
        val container = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        // Keep removing until no view with this window's tag is left
        while (true) {
            val child = container.findViewWithTag<View>(viewTag) ?: return
            container.removeView(child)
        }
    }

    fun attachToActivity() {
        removeFromActivity()
        val container =
            (context as? FragmentActivity)?.findViewById<ViewGroup>(android.R.id.content)
        // Added as the last child at full size, so it covers the existing content; a context that
        // is not a FragmentActivity leaves it unattached.
        container?.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

}
