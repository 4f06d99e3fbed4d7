package track

import android.content.Context
import com.rallato.clientapp.common.imageResize
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * Click event of the home feed's shop cards (module 商城平台 on the home page, requirement 346),
 * the click counterpart of the show event AdvFeedHolder reports.
 */
fun trackButtonClick(buttonName: String, otherMsg: String?) {
    SensorsTracker.track(SC_EVENT_00079().also {
        it.otherMsg = otherMsg
        it.moduleName = "商城平台"
        it.buttonName = buttonName
        it.pageTitle = "APP首页"
        it.pageName = "com.rallato.clientapp.main.HomeActivity"
        it.requirement_id = "346"
        it.track_sign = "aqzdys.b2264.c3022.click.SC_EVENT_00079"
    })
}

/**
 * The feed's picture URL sized for one column of the two-column feed (half the screen width);
 * a null or empty URL is returned as it is.
 */
fun String?.withCommonPadding(context: Context): String? {
    if (this.isNullOrEmpty()) return this
    return imageResize(this, context.resources.displayMetrics.widthPixels / 2)
}
