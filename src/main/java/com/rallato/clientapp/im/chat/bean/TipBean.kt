/*
 * Tip line in the chat list, carrying display text and the message it belongs to. Its time,
 * session and id all come from that message. Equality uses only the message, so two tips for the
 * same message are equal whatever their text.
 */
package com.rallato.clientapp.im.chat.bean

import app.util4.DateUtils
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.TipHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class TipBean(val tip: CharSequence, val qMsgInfo: QMsgInfo) : ImMsgBaseBean {

    override var needShowTime: Boolean = false

    override val holderMetaData: HolderMetaData<TipBean, TipHolder> by lazy { ImViewHolderFactories.tipFactory }

    /**
     * Requires exactly the same runtime class, so an instance of any other class, including a
     * subclass, is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TipBean

        if (qMsgInfo != other.qMsgInfo) return false

        return true
    }

    override fun finishDraw(): Boolean {
        return true
    }

    override fun finishDraw(finishDraw: Boolean) {}

    /**
     * Hashes the message alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return qMsgInfo.hashCode()
    }

    override fun isLocalMsg(): Boolean {
        return false
    }

    override fun isSelfSend(): Boolean {
        return false
    }

    /**
     * The relative time text comes from DateUtils, using the message's creation time in
     * milliseconds.
     */
    override fun msgSendTime(): String {
        return DateUtils.formatRelativeTime(qMsgInfo.createTimeMillis)
    }

    override fun messageSendTime(): Long {
        return qMsgInfo.createTimeMillis
    }

    override fun sessionId(): String {
        return qMsgInfo.sessionId
    }

    override fun messageIdInfo(): QMessageIdInfo {
        return qMsgInfo.messageId

    }
}
