@file:JvmName("HotWordNavigator")

package app.hotword

import android.content.Context
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * Opens the hot word's route, then reports the click; a null appUrl is passed as an empty string
 * rather than skipping the route call.
 */
fun HotWord.open(context: Context) {
    QZDRouterSchemeParser.match(context, appUrl ?: "", null)
    SensorsTracker.report(SC_EVENT_00079().apply {
        setRequirement_id("678")
        setTrack_sign("ageneral.b2090.c5732.click.SC_EVENT_00079")
        setModuleName("首页-热门推荐")
        setOtherMsg(this@open.hotWord)
        setButtonName("热门推荐词")
        setPageTitle("APP首页")
        setPageName(context.javaClass.name)
    })
}
