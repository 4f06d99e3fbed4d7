/*
 * Callbacks for a chat view: a refresh, incoming file bytes, and sent, recalled, deleted or
 * updated messages, with recalls identified by a plain string id.
 */
package app.event

import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo

interface ChatMessageListener {
    fun onRefresh()
    fun onFileDataReceived(data: ByteArray, messageId: QMessageIdInfo?)
    fun onMessageSent(message: CvsMsgBaseBean)
    fun onMessageRecalled(messageId: String)
    fun onMessageDeleted(messageId: QMessageIdInfo?)
    fun onMessageUpdated(message: CvsMsgBaseBean)
}
