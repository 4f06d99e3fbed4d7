/*
 * Clickable span over a filter tip's title: a tap runs the bean's optional action, then reports
 * the click to the analytics helper.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ActionSpan(val bean: FilterBean, val holder: FilterHolder) : ClickableSpan() {
    @SensorsDataInstrumented
    override fun onClick(widget: View) {
        bean.action?.invoke()
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Super applies the default link underline and color, and both are replaced here with no
        // underline and the holder's highlight color.
        ds.isUnderlineText = false
        ds.color = holder.highlightColor
    }

}
