/*
 * Extension functions on PolicyPatchState that report the policy-subsidy module's events: a click
 * event carrying button and page names, and an exposure event.
 */
package app.home.policy

import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

fun PolicyPatchState.trackPolicyButtonClick(buttonName: String, pageName: String) {
    SensorsTracker.report(SC_EVENT_00079().also {
        it.track_sign = "ageneral.b2090.c4663.d4667.click.SC_EVENT_00079"
        it.requirement_id = "539"
        it.pageTitle = "APP首页"
        it.moduleName = "推荐-政策补贴推荐"
        it.pageName = pageName
        it.buttonName = buttonName
    })
}

fun PolicyPatchState.trackPolicyExposure(pageName: String) {
    // The exposed flag limits the exposure report to once per state object, until something sets
    // exposed back to false.
    if (!exposed) {
        exposed = true
        SensorsTracker.report(SC_EVENT_00078().also {
            it.track_sign = "ageneral.b2090.c4663.d4667.show.SC_EVENT_00078"
            it.requirement_id = "539"
            it.moduleName = "推荐-政策补贴推荐"
            it.pageTitle = "APP首页"
            it.pageName = pageName
        })
    }
}
