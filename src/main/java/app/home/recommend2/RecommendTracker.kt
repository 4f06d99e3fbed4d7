/*
 * Reports click and show tracking events for the recommendation card through SensorsTracker, with
 * fixed module and page titles. trackButtonClick passes its arguments to a private sender.
 * trackCardShow reports at most once per RecommendCardState, using its shown flag.
 */
package app.home.recommend2

import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * The page name is whatever the caller passes; the card state's buttons pass the class name of
 * their view's context.
 */
fun trackButtonClick(buttonName:String,pageName:String){
    sendClickEvent(buttonName,pageName)
}

private fun sendClickEvent(buttonName:String,pageName:String){
    SensorsTracker.report(SC_EVENT_00079().apply {
        track_sign = "ageneral.b2090.c4663.d4669.click.SC_EVENT_00079"
        requirement_id = "539"
        moduleName = "推荐-成果推荐"
        this.buttonName = buttonName
        pageTitle = "APP首页"
        this.pageName = pageName
    })
}

fun RecommendCardState.trackCardShow(pageName: String){
    if(shown) return
    shown = true
    SensorsTracker.report(SC_EVENT_00078().apply {
        track_sign = "ageneral.b2090.c4663.d4669.show.SC_EVENT_00078"
        requirement_id = "539"
        moduleName = "推荐-成果推荐"
        pageTitle = "APP首页"
        this.pageName = pageName
    })
}
