/*
 * Base for session message beans. It wraps a QSessionInfo and a QMsgInfo and answers the
 * ImMsgBaseBean queries (id, send time, side, pending state) directly from the message. Subclasses
 * add holderMetaData and parsed content. transferLocalField carries local state to a replacement
 * bean. Equality treats two beans as one message when their QMsgInfo objects are equal, or when
 * creation time and seqOrHash match.
 */
package com.rallato.clientapp.im.chat.bean

import app.util4.DateUtils
import bean.SessionItem
import bean.SessionType
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 会话消息 base bean
 */
abstract class CvsMsgBaseBean(val qSessionInfo: QSessionInfo, val qMsgInfo: QMsgInfo): ImMsgBaseBean {

    override val msgInfo: QMsgInfo
        get() = qMsgInfo
    override abstract val holderMetaData: HolderMetaData<*, *>

    /**
     * 是否需要显示时间
     */
    override var needShowTime: Boolean = false

    fun reqSenderUserInfo(): SessionItem? = qMsgInfo.senderInfo

    override fun sessionId(): String = qMsgInfo.sessionId

    override fun isNeedShowTipCard(): Boolean = super.isNeedShowTipCard()

    override fun showTipCardMsg(): ImMsgBaseBean? = super.showTipCardMsg()

    override fun messageIdInfo(): QMessageIdInfo = qMsgInfo.messageId

    override fun messageSendTime(): Long = qMsgInfo.createTimeMillis

    override fun msgSendTime(): String = DateUtils.formatRelativeTime(qMsgInfo.createTimeMillis)

    override fun isLocalMsg(): Boolean = qMsgInfo.isPendingSend()

    override fun isLocalTipMsg(): Boolean = super.isLocalTipMsg()

    override fun isSelfSend(): Boolean = qMsgInfo.isSelf()

    fun isSingleSession() = qMsgInfo.sessionType == SessionType.Single

    fun isGroup() = qSessionInfo.getConversationTypeEnum() == SessionType.Group

    fun isUserSession() = qMsgInfo.sessionType.isUserSession()

    /**
     * 是否已读
     */
    var hasRead: Boolean = qMsgInfo.isPeerRead
        get() = qMsgInfo.isPeerRead && field


    override fun finishDraw(finishDraw: Boolean) {}

    /**
     * 是否绘制完毕
     */
    override fun finishDraw(): Boolean {
        // By default a bean reports itself drawn, and the setter on the other finishDraw does
        // nothing; subclasses with their own draw state, such as AsstMsgBean, override both.
        return true
    }

    /**
     * 转化本地字段
     *
     * @param imMsgBaseBean
     */
    override fun transferLocalField(imMsgBaseBean: ImMsgBaseBean) {
        super.transferLocalField(imMsgBaseBean)

        (imMsgBaseBean as? CvsMsgBaseBean)?.apply {
            // The new bean's stored flag becomes true if the old bean had it or if the new message
            // is peer-read. The getter still ANDs it with isPeerRead, so it reads true only when
            // the new message itself is peer-read.
            this.hasRead = this@CvsMsgBaseBean.hasRead || this.qMsgInfo.isPeerRead
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Beans of different subclasses are never equal, even when they wrap the same message.
        if (javaClass != other?.javaClass) return false

        if (other !is CvsMsgBaseBean) return false

        if (qMsgInfo == other.qMsgInfo) return true

        // Fallback match: two QMsgInfo objects that differ under equals but share, say,
        // createTimeMillis 1000 and the same seqOrHash count as one bean.
        return qMsgInfo.createTimeMillis == other.qMsgInfo.createTimeMillis
                && qMsgInfo.seqOrHash == other.qMsgInfo.seqOrHash
    }

    override fun hashCode(): Int {
        // equals matches by message id or by time and seq, so only the class is common to both.
        return javaClass.hashCode()
    }
}
