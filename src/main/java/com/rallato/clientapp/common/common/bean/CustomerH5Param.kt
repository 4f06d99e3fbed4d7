/*
 * Collects the parameters for a customer page request. It supplies defaults for type, business
 * code and robot id, and it makes a session id when the object is built.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import app.util4.StringHelper

class CustomerH5Param : IApiBean {
    var typeId: Int? = 1

    var qtype: String? = null
    var pageTitle: String? = null
    var pageName: String? = null
    var consultCode: String? = null
    var cardOptions: CustomerH5CardParam? = null

    /**
     * Built once at construction from QY_, then the millisecond clock, then four random
     * alphanumeric characters.
     */
    val sessionId = "QY" + "_" + System.currentTimeMillis() + StringHelper.randomAlphanumeric(4)   //自定义数据
    var businessCode: String = "PY0002"
        get() = field.takeIf { !it.isBlank() } ?: "PY0002"
    var robotId: String? = "4093177"


    //需求字段
    var requirement_id: String? = null
    var track_sign: String? = null
    var contentTitle: String? = null

    var pageId: String? = null
    var sourceData: String? = null
    var otherMsg: String? = null
    var expertPageSourceUrl: String? = null

    // 外面使用自己提交问答的使用，需要传递一个页面来源
    var expertPageSource: String? = null
    //外面使用自己提交问答的使用，需要传递一个问题标题
    var questionContent: String? = null
    var questionUrl: String? = null

}
