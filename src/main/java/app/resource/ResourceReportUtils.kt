/*
 * Reports click and exposure events for ResourceManagerVO items to SensorsTracker and routes a
 * click to the item's detail page. onResourceItemClick is the entry point: it debounces, opens the
 * detail through openResourceDetail, then chooses which reports to send from everyOne,
 * isSearchModel, isSpecialLayoutStyle and needUpSensor. Exposure goes through reportResourceShow,
 * which skips empty-state holders and uses the item's reportCount to send at most once. Both paths
 * use normalizeResourceType, so a resourceType of -1 is reported as 1.
 */
package app.resource

import android.content.Context
import android.os.Bundle
import app.config.LoginProvider
import app.model.UiDataSource
import app.router2.openOptimizedWebPage
import app.router2.openResource
import app.util4.ClickGuard
import app.util4.ToastUtils
import com.ixvavik.h5.cache.ContentCacheManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.getEmptyHolderFactory
import com.rallato.clientapp.home.bean.ResourceManagerVO
import com.rallato.clientapp.sensors.ReportedBaseBean
import com.rallato.clientapp.sensors.ScMsgFlowEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.saveUserHistory
import app.ui4.QzdContext
import org.json.JSONObject
import web.template.WebCacheInterceptor

// [ResourceManagerVO] 相关埋点与 Web 缓存优化跳转。

/**
 * 上报资源点击事件到神策数据。
 * @param qzdContext 透传，来自 Fragment 的 extra（[UiDataSource]）。
 * @param pageChannel 当前页面标识（如「专利」「公司」），未传时优先用 uiData.extra，再空串。
 * @param placePageSource 栏目，未传时用默认 HOME_CHANNEL。
 */
fun ResourceManagerVO.reportResourceClick(
    qzdContext: QzdContext?,
    pageChannel: String? = null,
    requirement_id: String? = null,
    track_sign: String? = null,
    placePageSource: String? = null,
    activityName: String? = null,
    pageTitle: String? = null,
) {
    // uiData exists only when the fragment in qzdContext implements UiDataSource; otherwise every
    // value taken from it below falls back to an empty string.
    val uiData = (qzdContext?.fragment as? UiDataSource)?.getUiData()
    val pageChannel = pageChannel ?: uiData?.extra ?: ""
    val placePageSource = placePageSource ?: ScMsgFlowEventParams.HomeChannelType.TYPE_HOME_CHANNEL.source
    // activityName and pageTitle fall back to the uiData title and subtitle, and chanelId is the
    // uiData timestamp. A pageOrder of -1 is sent as null, and showReadNum is sent only when
    // fromPage is 1, so fromPage 2 sends null.
    SensorsTracker.reportFlowEvent(
        activityName = activityName ?: uiData?.title ?: "",
        pageTitle = pageTitle ?: uiData?.subtitle ?: "",
            contentId = reportContentIdByResourceType ?: "",
        isClickOnTopDiv = isTopData,
        businessType = normalizeResourceType(resourceType),
        chanelId = uiData?.timestamp ?: "",
            pageChanel = pageChannel,
            flowPageBatchNo = flowPageBatchNo,
            flowPageOrder = if (pageOrder==-1) null else pageOrder.toString(),
            serverBatchNo = serverBatchNo,
        serverOrder = serverOrder,
        extraStr = extraStr,
        null,
        placePageSource = placePageSource,
        contentTitle = contentTitle,
        contentStyle = normalizeResourceType(resourceType),
        isHot = isHot,
        requirement_id = requirement_id,
        track_sign = track_sign,
        companyName = simpleEnterpriseInfo?.key,
        showReadNum = if (fromPage == 1) showReadNum else null,
    )
}

/**
 * 上报资源曝光事件。
 * 展示或者曝光只需要上报一次就行
 * */
fun ResourceManagerVO.reportResourceShow(
    activityName: String,
    pageTitle: String,
    chanelId: String = "",
    pageChannel: String = "",
    requirement_id: String? = null,
    track_sign: String? = null,
    placePageSource: String? = null,
): ReportedBaseBean?{
    //这个是数据请求失败或者其他的空态类型，不用展示
    if (holderMetaData == getEmptyHolderFactory()) return null
    // The result is null for empty-state items, for items already reported and for items without a
    // content id.
    return reportResourceShowOnce(activityName,pageTitle,chanelId,pageChannel,requirement_id,track_sign,placePageSource)
}

fun ResourceManagerVO.reportResourceShowOnce(
    activityName: String,
    pageTitle: String,
    chanelId: String = "",
    pageChannel: String = "",
    requirement_id: String? = null,
    track_sign: String? = null,
    placePageSource: String? = null,
): ReportedBaseBean? {

    //展示或者曝光只需要上报一次就行
    if (reportCount != 0) {
        // Any nonzero reportCount means an exposure was already sent, so later calls do nothing.
        return null
    }
    // The counter is raised before the content-id check, so an item whose
    // reportContentIdByResourceType is null still counts as shown and is never retried.
    reportCount++
    val realType = normalizeResourceType(resourceType) ?: -1
    val cid = reportContentIdByResourceType
    // A bean is built, sent and returned only when the content id is non-null; otherwise nothing
    // is reported and the result is null.
    return cid?.let {
        val bean = SensorsTracker.buildFlowShowBean(
            activityName = activityName,
            pageTitle = pageTitle,
            contentId = it,
            isClickOnTopDiv = isTopData,
            businessType = realType,
            chanelId = chanelId,
            pageChanel = pageChannel,
            flowPageBatchNo = flowPageBatchNo,
            flowPageOrder = if (pageOrder==-1) null else pageOrder.toString(),
            serverBatchNo = serverBatchNo,
            serverOrder = serverOrder,
            extraStr = extraStr,
            null,
            placePageSource = placePageSource
                ?: ScMsgFlowEventParams.HomeChannelType.TYPE_HOME_CHANNEL.source,
            contentTitle = contentTitle,
            contentStyle = normalizeResourceType(resourceType),
            isHot= isHot,
            requirement_id = requirement_id,
            track_sign = track_sign,
            companyName = simpleEnterpriseInfo?.key
        )
        SensorsTracker.report(bean)
        bean
    }
}

/** 特殊 type 走 [SearchRouteLauncher.openResource]；内容类资源命中 Web 缓存时走优化跳转；否则 [QZDRouterSchemeParser.match2]。 */
private fun ResourceManagerVO.openResourceDetail(
    activityContext: Context,
    qzdContext: QzdContext?,
    transitionName: String?,
    transition: Bundle?,
) {
    // Types 1, -1 and -2 go to openResource, which is the only branch that receives the transition
    // name and bundle.
    if (isSpecialResourceType()) {
        activityContext.openResource(this, transitionName, transition)
    } else {
        // The operating extension is built only when a QzdContext is present, and only the match2
        // fallback uses it.
        val ext = qzdContext?.let {
            QZDRouterSchemeParser.OperatingExt(it)
        }
        val detailUrl = mergerDetailUrl()
        // The optimized page opens only when a cached template exists for the detail URL and the
        // content cache for this id, page type and lastUpdateTime is still valid. If either check
        // fails, match2 parses the URL instead.
        if (WebCacheInterceptor.hasCachedTemplate(activityContext, detailUrl) &&
            ContentCacheManager
                .isCacheValid(id, template?.pageType, lastUpdateTime)
        ) {
            activityContext.openOptimizedWebPage(detailUrl, "")
        } else {
            QZDRouterSchemeParser.match2(activityContext, detailUrl, ext)
        }
    }
}

/** 是否为特殊 resourceType（走 [SearchRouteLauncher.openResource] 自定义跳转）。 */
private fun ResourceManagerVO.isSpecialResourceType(): Boolean {
    return 1 == resourceType
            || -1 == resourceType
            || -2 == resourceType
}

/** 搜索页埋点：保存用户历史（查询词 + linkUrl）。 */
private fun ResourceManagerVO.reportSearchSensorEvent(url: String?) {
    val loginHelper = LoginProvider
    if (loginHelper.isLoggedIn) {
        val jsonObject = JSONObject()
        jsonObject.put("word", contentTitle)
        jsonObject.put("wid", id)
        jsonObject.put("linkUrl", url)
        // History is saved only for logged-in users. type 5, expandVal1 0 and historyCode
        // comprehensive are the same for every entry, and a null pcDetailUrl is stored as an empty
        // string.
        jsonObject.put("type", 5)
        jsonObject.put("identifier", loginHelper.provider.getIdentifier())
        jsonObject.put("expandVal1", 0)
        jsonObject.put("historyCode", "comprehensive")
        jsonObject.put("pcDetailUrl", pcDetailUrl ?: "")
        saveUserHistory(jsonObject)
    }
}

/** 融合点击：防抖 → 跳转详情 → 按入口收集点击（搜索/专利/发现）→ 按需埋点。 */
fun ResourceManagerVO.onResourceItemClick(
    activityContext: Context,
    qzdContext: QzdContext?,
    needUpSensor: Boolean = true,
    pageChannel: String? = null,
    transitionName: String? = null,
    transition: Bundle? = null,
) {
    // A click that ClickGuard places within the 300 interval is dropped before any navigation or
    // reporting.
    if (ClickGuard.isWithinInterval(300)) return
    // isRelease equal to 0 with layoutStyle 2 shows a toast and opens and reports nothing.
    if (isRelease != null && isRelease == 0 && layoutStyle == 2) {
        ToastUtils.showShortToastIfNotEmpty(activityContext, "该内容已失效，无法查看")
        return
    }
    // Navigation runs before all reporting, so the detail page opens whichever branch below is
    // taken.
    openResourceDetail(activityContext, qzdContext, transitionName, transition)
    if (everyOne) {
        // everyOne items send a fixed patent-channel report, whatever needUpSensor is. It uses
        // pageChannel 专利, requirement 539 and the activity class name as activityName. The method
        // then returns, skipping the search message, the generic click report and the home
        // refresh.
        reportResourceClick(
            qzdContext,
            "专利",
            "539",
            "ageneral.b2090.c4672.click.SC_INDEX_MSG_FLOW_EVENT",
            "APP首页-专利频道-专利资讯",
            activityContext.javaClass.name,
            "APP首页",
        )
        return
    }
    if ((isSearchModel || isSpecialLayoutStyle)) {
        // Search-model items and special-layout items both send the search result click message.
        contentReportSearchResultClickMsg()
    }
    if (isSearchModel) {
        // Only search-model items save user history, using the same merged detail URL that was
        // opened.
        reportSearchSensorEvent(mergerDetailUrl())
    }
    // 上报点击事件（特殊布局类型此处跳过）
    if (needUpSensor && !(isSpecialLayoutStyle)) {
        reportResourceClick(qzdContext, pageChannel)
    }

    //来自首页点击数据刷新页面
    if("1" == channelId){
        // A channelId of "1" posts true under event_homepage_tab_home_refresh, and this happens
        // only after the reports above.
        LiveEventBus.get<Boolean>("event_homepage_tab_home_refresh").post(true)
    }
}

/** 资源类型映射：-1 映射为 1（埋点）。 */
private fun normalizeResourceType(resourceType: Int?): Int? {
    // null stays null and other values pass through unchanged: -1 gives 1, and 2 gives 2.
    return if (resourceType != null && resourceType == -1) 1 else resourceType
}
