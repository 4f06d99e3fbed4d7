/*
 * Declares the chat screen's data contract: the current session's info and id, message pages and
 * queries, a send for each kind of content, recall and resend, and streams of session, user, block
 * and read-receipt changes. Every send, and resend, answers Observable<ImMsgBaseBean>, so callers
 * treat text, media and location results alike. The presenter keeps one source per open chat and
 * reads the session through getSessionInfo.
 */
package com.rallato.clientapp.im.chat

import app.imchat.ImMsgListWrapper
import app.userinfo.UserInfoChangeEvent
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean
import com.rallato.clientapp.im.chat.bean.UserPhoneModel
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import event.SingleFaceGroupChangeEvent
import io.reactivex.Observable
import op.BaseDataSource

/**
 * The chat page's data: one session's messages, sends and the streams that change them
 * ([CvsDetailDataSourceImpl]), as [ChatDetailPresenter] uses them.
 */
interface ChatDataSource : BaseDataSource {

    /**
     * Not nullable, so an implementation must already hold a session when this is called.
     */
    fun getSessionInfo(): QSessionInfo

    fun getCurrentChatId(): String

    /**
     * Reads from the given message id under the given query op and returns one ImMsgListWrapper.
     * ChatView.showMessageList takes that op alongside the wrapper.
     */
    fun queryMessageList(qMessageIdInfo: QMessageIdInfo, msgListQueryOp: MsgRepository.MsgQueryOp): Observable<ImMsgListWrapper>

    fun loadMessageList(): Observable<List<ImMsgBaseBean>>

    fun loadUnreadMessages(): Observable<List<ImMsgBaseBean>>

    fun loadPinnedMessages(): Observable<List<ImMsgBaseBean>>

    fun loadMessagesPage(): Observable<List<ImMsgBaseBean>>

    /**
     * Unlike the load methods, these streams can keep emitting as the session changes.
     */
    fun observeRecentMessages(): Observable<List<ImMsgBaseBean>>

    fun observeNewMessage(): Observable<ImMsgBaseBean>

    fun observeUserInfoChange(): Observable<UserInfoChangeEvent>

    /**
     * The custom payload wrapper is nullable, so content alone is a valid custom message.
     */
    fun sendCustomMessage(content: String, customItemWrapper: QMsgContentCustomInfoWrapper?): Observable<ImMsgBaseBean>

    /**
     * The only send that takes an explicit session part; the others take only the content.
     */
    fun sendDataMessage(dataId: String, sessionPart: QSessionIdPart): Observable<ImMsgBaseBean>

    fun sendFace(qFaceInfo: QFaceInfo): Observable<ImMsgBaseBean>

    /**
     * Takes the same image fields as IMServiceSaveImage reads from its request.
     */
    fun sendImage(
        filePath: String, fileSize: Long, isOrigin: Boolean,
        imgWidth: Int, imgHeight: Int, isGif: Boolean
    ): Observable<ImMsgBaseBean>

    fun sendFile(filePath: String): Observable<ImMsgBaseBean>

    fun sendVideo(filePath: String, imgWidth: Int, imgHeight: Int, duration: Long): Observable<ImMsgBaseBean>

    fun sendLocation(title: String, desc: String, latitude: Double, longitude: Double): Observable<ImMsgBaseBean>

    /**
     * Takes no arguments, so the card it sends must come from the source's own state.
     */
    fun sendCard(): Observable<ImMsgBaseBean>

    fun sendAudio(path: String, duration: Long): Observable<ImMsgBaseBean>

    /**
     * Both this and recallMessage take only the message id and answer a Boolean.
     */
    fun repealMsg(qMessageIdInfo: QMessageIdInfo): Observable<Boolean>

    fun recallMessage(qMessageIdInfo: QMessageIdInfo): Observable<Boolean>

    fun saveDraft(content: String)

    /**
     * endSendTime is nullable, so a chat can be ended without a send time.
     */
    fun endChat(endType: Int, imUserId: String, endSendTime: Long?)

    fun observeSessionChanges(): Observable<SessionEvent>

    fun observeSessionUnread(): Observable<SessionEvent>

    /**
     * Takes the ids explicitly rather than reading them from the current session.
     */
    fun observeUserPhone(userId: String, companyId: String, isStaff2User: Boolean): Observable<UserPhoneModel>

    fun observeSessionStatus(): Observable<SessionEvent>

    fun observeMsgCache(): Observable<SingleFaceGroupChangeEvent>

    fun observeBlockState(): Observable<Boolean>

    fun observeReadReport(): Observable<Boolean>

    /**
     * Takes the whole failed message bean rather than just its id.
     */
    fun resendMessage(cvsMsgBaseBean: CvsMsgBaseBean): Observable<ImMsgBaseBean>

    fun observeUserStatus(): Observable<UserInfoChangeEvent>
}
