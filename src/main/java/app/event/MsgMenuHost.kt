package app.event

import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo

/** The chat screen as its message menus reach it: withdraw, the sticker limit, jumping to a message. */
interface MsgMenuHost {

    fun withdrawMessage(message: CvsMsgBaseBean)

    fun showFaceOverLimitDialog()

    fun scrollToMessageAfterLayout(messageId: QMessageIdInfo)
}
