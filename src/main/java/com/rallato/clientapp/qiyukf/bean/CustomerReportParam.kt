/*
 * Collects the parameters reported for a Qiyu customer-service session. fillData copies the
 * telephone and group id from a CustomerImInfo and the page, source and tracking fields from a
 * CustomerH5Param. toApiMapParam then turns the whole object into a string map by a Gson round
 * trip.
 */
package com.rallato.clientapp.qiyukf.bean

import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import net.jalvovia.HttpManager
import util.IpUtils
import app.util4.JsonUtils

/**
 * Description:  七鱼客服信息收集协议类,若有入参增加，需要在此处增加相应字段
 *
 */
class CustomerReportParam : IApiBean {
    var cusTelephone: String? = null
    var expertPageSource: String? = null
    var groupId: String? = null
    var pageName: String? = null
    var pageTitle: String? = null
    var sessionId: String? = null
    var sourceData: String? = null
    var businessCode: String? = null
    var contentTitle: String? = null
    var otherMsg: String? = null
    var track_sign: String? = null
    var requirement_id: String? = null
    var pageId: String? = null
    /**
     * sendPlatform and sendType keep these fixed defaults, since fillData never sets them.
     */
    var sendPlatform = "0"
    var sendType = "1"
    /**
     * userIp and userTerminal are read once, when the object is constructed; fillData does not
     * refresh them.
     */
    var userIp: String = IpUtils.localIp()
    var userTerminal: String = HttpManager.getUserAgent()

    fun fillData(
        h5Param: CustomerH5Param,
        info: CustomerImInfo
    ) {
        cusTelephone = info.cusTelephone
        expertPageSource = h5Param.expertPageSource
        groupId = info.groupId
        pageName = h5Param.pageName
        pageTitle = h5Param.pageTitle
        sessionId = h5Param.sessionId
        sourceData = h5Param.sourceData
        businessCode = h5Param.businessCode
        contentTitle = h5Param.contentTitle
        otherMsg = h5Param.otherMsg
        track_sign = h5Param.track_sign
        requirement_id = h5Param.requirement_id
        pageId = h5Param.pageId
    }

    /**
     * Gson uses the property names as map keys, so renaming a field such as track_sign changes the
     * key that is sent. Every field is a String, so the values parse back as strings.
     */
    fun toApiMapParam(): Map<String, String> {
        val mapType = object : TypeToken<Map<String, Any>>() {}.type
        val json = JsonUtils.gson().toJson(this)
        return JsonUtils.gson()
            .fromJson<Any>(json, mapType) as Map<String, String>
    }
}
