/*
 * Reports the section's show event at most once per BusinessRecommendSection instance, because
 * exposed is set before reporting and later calls return immediately.
 */
package recommend.business

import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker

/**
 * 上报商机推荐曝光一次
 * @param pageName 页面名称
 */
fun BusinessRecommendSection.reportShowOnce(
    pageName: String
) {
    // Setting exposed back to false allows one more report.
    if (exposed) { return }
    exposed = true

    val event = SC_EVENT_00078()
    event.track_sign = "ageneral.b2090.c4663.d4670.show.SC_EVENT_00078"
    event.requirement_id = "539"
    //------ 公共首页固定属性 start ------
    event.moduleName = "推荐-商机推荐"
    event.pageTitle = "APP首页"   //页面标题（APP登录端+固定值标题）
    //------ 公共首页固定属性 end ------
    event.pageName = pageName     //页面名称（地址+Activity 类）
    SensorsTracker.report(event)
}
