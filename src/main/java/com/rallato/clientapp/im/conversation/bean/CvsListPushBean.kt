/*
 * Adapts a push-channel entry to the ICvsListData contract so it can sit in the conversation list
 * beside regular sessions. Each nullable field is read through a getter that returns an empty
 * string or zero in its place, so callers never get null. The assistant, pin, mute, draft, group
 * and message-state answers are fixed constants, and isSingle is the only one that returns true.
 * No code here assigns the private fields. The nested wrapper carries a list of these beans as a
 * BeanList response.
 */
package com.rallato.clientapp.im.conversation.bean

import app.util4.DateUtils
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 *<p>
 *会话列表推送功能bean
 */
class CvsListPushBean : ICvsListData {

    private var channelName: String? = null //  渠道名
    private var channelIcon: String? = null //  渠道小图标
    private var unReadTotal: Int? = null // 渠道未读通知
    private var summary: String? = null // 摘要
    private var channelId: String? = null
    private var msgId: String? = null
    private var createTime: Long? = null

    /**
     * The channel id serves as the session id, and a missing id gives an empty string.
     */
    override fun sessionId(): String {
        return if (channelId == null) "" else channelId!!
    }

    override fun msgIsSending(): Boolean {
        return false
    }

    override fun isAsst(): Boolean {
        return false
    }

    override fun isTop(): Boolean {
        return false
    }

    override fun isMuteNotify(): Boolean {
        return false
    }

    override fun hasDraft(): String {
        return ""
    }

    override fun isEmailAsst(): Boolean {
        return false
    }

    override fun isFileAsst(): Boolean {
        return false
    }

    override fun isGotoAsst(): Boolean {
        return false
    }

    override fun isSingle(): Boolean {
        return true
    }

    override fun isGroup(): Boolean {
        return false
    }

    override fun lastMsgInfoId(): String {
        return if (msgId == null) "" else msgId!!
    }

    override fun msgIsWithdraw(): Boolean {
        return false
    }

    override fun msgIsSelf(): Boolean {
        return false
    }

    override fun msgIsError(): Boolean {
        return false
    }

    override fun isUserSession(): Boolean {
        return false
    }

    /**
     * Ignores the message, so the summary and time still come from the channel fields.
     */
    override fun setLastQMsgInfo(qMsgInfo: QMsgInfo) {
    }

    override fun summary(): CharSequence {
        return if (summary == null) "" else summary!!
    }

    override fun unreadCount(): Int {
        return if (unReadTotal == null) 0 else unReadTotal!!
    }

    /**
     * A missing timestamp, or a null from DateUtils.formatChatTime, becomes an empty string.
     */
    override fun time(): String {
        return if (createTime == null) "" else DateUtils.formatChatTime(createTime!!) ?: ""
    }

    /**
     * A missing timestamp reads as 0, the smallest value in any ordering by time.
     */
    override fun timeLong(): Long {
        return if (createTime == null) 0 else createTime!!
    }

    override fun name(): CharSequence {
        return if (channelName == null) "" else channelName!!
    }

    override fun faceImgUrl(): String {
        return if (channelIcon == null) "" else channelIcon!!
    }

    override fun getExternalContactCompanyLabel(): CharSequence {
        return ""
    }

    override val holderMetaData: HolderMetaData<*, *> get() {
        return ImViewHolderFactories.cvsListPushFactory
    }


    /**
     * Wraps the push list as the data field of a BeanList response.
     */
    class CvsListPushWrapperBean(data: List<CvsListPushBean>) : BeanList<CvsListPushBean>() {
        /**
         * Replaces the base data property with the list given to the constructor.
         */
        override var data: List<CvsListPushBean> = data // 消息列表
    }
}
