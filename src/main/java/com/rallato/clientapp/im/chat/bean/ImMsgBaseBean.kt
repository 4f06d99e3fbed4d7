/*
 * Defines the contract every chat-list item implements: it provides a view holder and answers
 * drawing, timing, sender, session and message-id queries. The defaults make an item a non-tip
 * with no tip card and no parsed message info, so implementers override only what applies.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 消息基础类
 */
interface ImMsgBaseBean: HolderMetaDataProvider,IApiBean {

    //保存是否还在"绘制"中。
    fun finishDraw(): Boolean

    fun finishDraw(finishDraw: Boolean)

    var needShowTime:Boolean
    /**
     * 是否本地消息
     */
    fun isLocalMsg(): Boolean
    /**
     * 本地插入的提示消息
     */
    fun isLocalTipMsg(): Boolean {
        return false
    }
    /**
     * 是否显示系统提议消息
     */
    fun isNeedShowTipCard(): Boolean = false
    /**
     * 提示消息
     */
    fun showTipCardMsg(): ImMsgBaseBean? {
        return null
    }
    /***
     * 解析后的消息
     */
    val msgInfo: QMsgInfo?
        get() = null

    /**
     * 是否是自己发送的消息
     */
    fun isSelfSend(): Boolean

    //获取发送时间字符串
    fun msgSendTime(): String
    //获取发送时间戳
    fun messageSendTime(): Long

    fun sessionId(): String

    fun messageIdInfo(): QMessageIdInfo

    /**
     * Copies list-only state onto a replacement bean for the same message. Overrides should call
     * super so that needShowTime still carries over.
     */
    fun transferLocalField(imMsgBaseBean: ImMsgBaseBean) {
        imMsgBaseBean.needShowTime=needShowTime
    }

}
