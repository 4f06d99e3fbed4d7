/*
 * List item that marks a position by message id instead of holding content. It reports itself as
 * drawn, not local and not self-sent, with an empty time string and a zero timestamp, and it takes
 * its session from the id.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.MsgReminderHolder
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class MsgReminderBean(val qMessageIdInfo: QMessageIdInfo) : ImMsgBaseBean {

    override var needShowTime: Boolean = false

    override val holderMetaData: HolderMetaData<MsgReminderBean, MsgReminderHolder> by lazy { ImViewHolderFactories.msgReminderFactory }

    /**
     * Always true, and the setter below ignores its argument, so this item never counts as still
     * drawing.
     */
    override fun finishDraw(): Boolean {
        return true
    }

    override fun finishDraw(finishDraw: Boolean) {}

    override fun isLocalMsg(): Boolean {
        return false
    }

    override fun isSelfSend(): Boolean {
        return false
    }

    override fun msgSendTime(): String {
        return ""
    }

    override fun messageSendTime(): Long {
        return 0
    }

    /**
     * The session id comes from the id's session part.
     */
    override fun sessionId(): String {
        return qMessageIdInfo.qSessionIdPart.sessionId
    }

    override fun messageIdInfo(): QMessageIdInfo {
        return qMessageIdInfo
    }
}
