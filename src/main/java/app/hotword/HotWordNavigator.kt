/*
 * Opens a hot word by routing its appUrl, with null passed as an empty string. It then reports a
 * click event tagged with the word and the calling context's class name.
 */
@file:JvmName("HotWordNavigator")

package app.hotword

import android.content.Context
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

fun HotWord.open(context: Context) {
    QZDRouterSchemeParser.match(context, appUrl ?: "", null)
    SensorsTracker.report(SC_EVENT_00079().apply {
        requirement_id = "678"
        track_sign = "ageneral.b2090.c5732.click.SC_EVENT_00079"
        moduleName = "首页-热门推荐"
        otherMsg = this@open.hotWord
        buttonName = "热门推荐词"
        pageTitle = "APP首页"
        pageName = context.javaClass.name
    })
}
