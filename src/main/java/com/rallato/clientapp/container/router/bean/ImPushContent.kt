/*
 * Holds the fields of an IM push payload, which RouterPortalActivity fills from the "ext" JSON
 * extra through Gson. Every field is optional, and conversation stays 0 when the JSON lacks it.
 */
package com.rallato.clientapp.container.router.bean

import androidx.annotation.Keep
import com.rallato.clientapp.common.common.api.bean.IApiBean

@Keep
class ImPushContent : IApiBean {
    /*发送者*/
    var from: String? = null

    /*接收者*/
    var to: String? = null

    /*会话类型*/
    var conversation: Int = 0

    /*会话摘要*/
    var summary: String? = null

    /*跳转url*/
    var url: String? = null

    /*推送标题*/
    var name: String? = null

    /*应用名称*/
    var applicationName: String? = null

    override fun toString(): String {
        return "ImPushContent(from=$from, to=$to, conversation=$conversation, summary=$summary, url=$url, applicationName=$applicationName, name=$name)"
    }

}
