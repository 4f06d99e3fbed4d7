/*
 * Declares what the chat view may ask of its presenter: one callback per kind of outgoing content,
 * message list queries and loads, actions on single messages such as resend, recall, read and
 * delete, and actions on the whole session such as clearing history. Most send callbacks take the
 * same arguments as the matching ChatDataSource send. Text is the exception and has no counterpart
 * there.
 */
package com.rallato.clientapp.im.chat

import android.content.Context
import app.signature.viewmodel.StateView
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import op.BaseMvpView

/**
 * The chat page's presenter ([ChatDetailPresenter]) as its view ([ChatView]) calls it: sends,
 * message list queries and the session's operations.
 */
interface ChatViewContract : BaseMvpView {

    fun onTextSent(content: String)

    fun onFaceSelected(qFaceInfo: QFaceInfo)

    fun onImageSelected(filePath: String, fileSize: Long, isOrigin: Boolean, imgWidth: Int, imgHeight: Int, isGif: Boolean)

    fun onFileSelected(filePath: String)

    fun onAudioSelected(path: String, duration: Long)

    fun onVideoSelected(filePath: String, imgWidth: Int, imgHeight: Int, duration: Long)

    fun onLocationSelected(title: String, desc: String, latitude: Double, longitude: Double)

    /** Shows the session's header and starts following its messages and state. */
    fun onRefresh()

    fun onResendMessage(cvsMsgBaseBean: CvsMsgBaseBean)

    fun onQueryMessages(qMessageIdInfo: QMessageIdInfo, msgListQueryOp: MsgRepository.MsgQueryOp)

    fun onCustomMessage(content: String, customItemWrapper: QMsgContentCustomInfoWrapper?)

    /**
     * Besides the message id, it takes a StateView.
     */
    fun onReadMessage(qMessageIdInfo: QMessageIdInfo, stateView: StateView)

    fun onRecallMessage(qMessageIdInfo: QMessageIdInfo)

    fun onClearHistory()

    fun onAttach()

    fun onLoadMore()

    /**
     * Identifies the message by its data id string, not by a QMessageIdInfo like the other message
     * actions.
     */
    fun onDeleteMessage(dataId: String)

    fun currentSessionInfo(): QSessionInfo

    /**
     * Nullable, unlike ChatDataSource.getCurrentChatId, so callers must handle a missing id.
     */
    fun getChatId(): String?

    /** Keeps the unsent input of the session. */
    fun saveDraft(content: String)

    /**
     * Opens a one-to-one chat from ids given by the caller, not from the current session.
     */
    fun openUserChat(context: Context, userId: String, companyId: String, isStaff2User: Boolean)
}
