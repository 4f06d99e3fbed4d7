/*
 * Reports the expert section's exposure event at most once per ExpertListData. Later calls do
 * nothing until loaded is set back to false.
 */
package app.home.recommend3

import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * 专家推荐埋点SC_EVENT_00078
 */
fun ExpertListData.trackRecommendExposure(pageName: String) {
    if (!loaded) {
        // The flag is set before the report is sent, so a repeated call never reports twice. It
        // also stays set if reporting throws.
        loaded = true
        val event = SC_EVENT_00078().apply {
            track_sign = "ageneral.b2090.c4663.d4668.show.SC_EVENT_00078"
            requirement_id = "539"
            moduleName = "推荐-专家推荐"
            pageTitle = "APP首页"
            this.pageName = pageName
        }
        SensorsTracker.report(event)
    }
}
