package app.follow.content

import com.rallato.clientapp.home.follow.bean.DynamicKeyValue
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

/** Reports a tap on a news item of the follow channel; the button name is the item's category. */
fun FollowContentUIBean.trackNewsItemClick(pageName: String) {
    report(dynamicTypeName ?: "", pageName)
}

/** Reports a tap on a followed company's name in the follow channel. */
fun trackCompanyClick(data: FollowContentUIBean, pageName: String) {
    report(data.enterpriseName ?: "", pageName)
}

private fun report(buttonName: String, pageName: String) {
    SensorsTracker.report(SC_EVENT_00079().apply {
        track_sign = "ageneral.b2090.c5035.click.SC_EVENT_00079"
        moduleName = "千人千面-关注频道"
        this.buttonName = buttonName
        pageTitle = "APP首页"
        this.pageName = pageName
    })
}

/** True when no value of this key carries any visible text. */
fun DynamicKeyValue.areAllValuesBlank(): Boolean = value?.all { it.name.isNullOrBlank() } ?: true
