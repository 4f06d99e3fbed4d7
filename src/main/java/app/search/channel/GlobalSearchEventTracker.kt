/*
 * Reports a search result click to SensorsTracker as SC_EVENT_00079 with a fixed sign,
 * requirement, module and page title. The bean gives the button name and search key, title becomes
 * resultName, and uiInfo gives tab and page name.
 */
package app.search.channel

import app.model.UiData
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import org.json.JSONObject

object GlobalSearchEventTracker {
/**
 * 主要用于统计结果点击
 */
fun trackResultClick(
    bean: GlobalSearchBaseBean,
    title: String?,
    uiInfo: UiData?
) = with(bean) {
    // with(bean) makes getDesName() and searchKey come from the bean.
    SensorsTracker.report(
        SC_EVENT_00079().apply {
            track_sign = "aqzdsearch.b3906.c4148.click.SC_EVENT_00079"
            requirement_id = "482"
            moduleName = "猜您喜欢"
            buttonName = getDesName()
            pageTitle = "APP综合搜索结果页"
            // JSONObject.put with a null value stores no key, so a null title or uiInfo leaves
            // resultName or pageTab out of otherMsg.
            otherMsg = JSONObject().apply {
                put("resultName", title)
                put("searchKey", searchKey)
                put("pageTab", uiInfo?.actionText)
            }.toString()

            pageName = uiInfo?.title
        }
    )
}
}
