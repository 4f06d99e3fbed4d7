/*
 * Card payload built from an attachment. The value "1" makes isNeedSendMsg false, and "2" makes
 * isOnlySendTextMsg true. Any other value, including the empty default, leaves both in the normal
 * state.
 */
package com.rallato.clientapp.qiyukf.message

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *  自定义卡片信息
 *  @param isCommonCustomer 信息是否是转接或者其他
 */
class CustomMsgCard(var isCommonCustomer: String = ""): IApiBean {
    var icon: String = ""
    var title: String = ""
    var desc: String = ""
    var tags: List<String>? = null
    var desc2: String = ""
    var url: String = ""
    var cardExtant: TipCardExtant? = null
    var virtualPath: String = ""
    var textMsg: String = ""

    /**
     * 区分正常请求
     */
    fun isNeedSendMsg(): Boolean = isCommonCustomer != "1"
    /**
     * 只发送text信息
     */
    fun isOnlySendTextMsg(): Boolean = isCommonCustomer == "2"
}
