/*
 * Gson-mapped suggestion item for the associative search panel, where several fields also accept
 * an alternate JSON key. Besides the parsed fields, it carries mutable display and reporting state
 * (highlight text, input, tab, order, list, request id) that callers set after parsing.
 * exertReportToDetailClickMsg packs searchKey, pagerOrder and listStr into a JSON string and sends
 * it with a click event. Every instance returns the same tab delegate as its holder metadata.
 */
package com.rallato.clientapp.container.global.home.bean

import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.container.global.home.GlobalSearchAssociativetFragment
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import search.associative.AssociativeTabDelegates
import app.util4.JsonUtils

/**
 * 联想词item vo
 */
data class Associative(
    /**
     * *关联高亮
     */
    val label: String?,
    /**
     * 匹配关键词
     */
    @SerializedName(
        value = "labelName",
        alternate = [
            "matchLabel",
        ]
    )
    val labelName: String?,

    /**
     * 联想词id
     */
    val searchKey: String?,

    /**
     * *联想词类型 [Associative]
     */
    val type: Int = 0,

    /**
     * 联想词
     */
    @SerializedName(
        value = "word",
        alternate = [
            "query"
        ]
    )
    val word: String?,
    /**
     * *联想详情路由
     */
    @SerializedName(
        value = "detailUrl",
        alternate = [
            "appUrl"
        ]
    )
    val detailUrl: String?,
    val labelType: Int = 0,
    val labelList: List<String>? = null,

    ) : IApiBean, HolderMetaDataProvider {

    //呈现高亮词组
    var showHighlightText: CharSequence? = null

    var inputText:String?=null


    var pageTab: String? = null
    /**
     * Defaults to an empty map, so the report's list entry is empty until a caller sets it.
     */
    var listStr: Map<String,Int> = mapOf()
    var pagerOrder: Int? = null
    var requestId:String?=null
    /**
     * 上报联想词点击事件
     */
    fun exertReportToDetailClickMsg() {
        val map = HashMap<String, Any>()
        // A missing searchKey or pagerOrder is reported as an empty string or 0 instead of being
        // left out.
        map["searchKey"] = searchKey ?: ""
        map["pageOrder"] = pagerOrder ?: 0
        map["list"] = listStr
        SensorsTracker.trackEvent(SC_EVENT_00079().apply {
            pageTitle = "APP综合搜索中间页"
            pageName = GlobalSearchAssociativetFragment::class.java.name
            otherMsg = JsonUtils.toJson(map)
            moduleName = "联想面板"
            buttonName = word
            requirement_id = "360"
            track_sign = "aqzdys.b2502.c3230.click.SC_EVENT_00079"
        })
    }

    /**
     * Computed on each access, and the result does not depend on type or any other field.
     */
    override val holderMetaData: HolderMetaData<*, *> get() {
            return AssociativeTabDelegates.getTabDelegate()
    }
}
