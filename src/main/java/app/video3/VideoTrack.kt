/*
 * Holds a page-type value in one top-level variable, picks a video detail page name from the
 * bean's specialType, keeps a first-entry flag in KvStore under one key, and sends button clicks
 * to SensorsTracker as SC_EVENT_00079 events.
 */
package app.video3

import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.shortvideo.bean.VideoBean
import k5.KvStore

// 视频埋点
private var pageType = 0

fun getPageType(): Int {
    return pageType
}

fun setPageType(type: Int) {
    pageType = type
}

/**
 * 按视频类型取页面名称
 */
fun pageNameFor(bean: VideoBean?): String {
    // A null bean, or any specialType other than 1 or 2, gets the ordinary-content page name.
    return if (bean?.specialType == 1) {
        "APP数智政务视频详情页"
    } else if (bean?.specialType == 2) {
        "APP秒懂政策视频详情页"
    } else {
        "APP普通内容视频详情页"
    }
}

/**
 * 记录是否第一次进入时视频内容
 */
fun isFirstIntoVideoContent(): Boolean {
    return KvStore.get("FIRST_INTO_VIDEO_CONTENT_KEY", true)
}

/**
 * 清除记录
 */
fun clearFirstIntoVideoContent() {
    // The key is overwritten with false rather than removed.
    KvStore.put("FIRST_INTO_VIDEO_CONTENT_KEY", false)
}

/**
 * 按钮点击事件
 */
fun trackButtonClick(buttonName: String, moduleName: String, track_sign: String, pageName: String, pageTitle: String, otherMsg: String?) {
    SensorsTracker.track(SC_EVENT_00079().also {
        it.otherMsg = otherMsg
        it.buttonName = buttonName
        it.moduleName = moduleName
        it.pageTitle = pageTitle
        it.pageName = pageName
        // Every event carries this same requirement_id; the other fields come from the caller.
        it.requirement_id = "271"
        it.track_sign = track_sign
    })
}
