/*
 * Declares the callbacks that a chat screen for single, group and customer-service sessions
 * receives, on top of the Adapter binding to ChatViewContract and ToastView. Almost every method
 * pushes a change into the view. These changes include message lists together with the MsgQueryOp
 * that produced them, single messages that are added, refreshed or deleted, session and user
 * details, connection and group changes, and read-receipt timestamps. hasMoreMessages is the only
 * member that returns a value, a Boolean the view answers. Messages arrive either as ImMsgBaseBean
 * objects or by their QMessageIdInfo.
 */
package com.rallato.clientapp.im.chat

import app.imchat.ImMsgListWrapper
import app.userinfo.TimUserInfo
import bean.SessionType
import event.SingleFaceGroupChangeEvent
import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean
import com.rallato.clientapp.qim.api.common.bean.QPermission
import com.rallato.clientapp.qim.api.group.bean.QGroupMemberInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import op.Adapter
import op.ToastView

/**
 * 单聊，群聊，客服聊天的锅
 */
interface ChatView :Adapter<ChatViewContract>,ToastView{

    /**
     * 显示消息列表
     */
    fun showMessageList(sessionInfo: QSessionInfo, data: ImMsgListWrapper, msgListQueryOp: MsgRepository.MsgQueryOp)

    /**
     * 是否还有更多消息
     */
    fun hasMoreMessages(): Boolean

    /**
     * 未读消息
     */
    fun onUnreadCountChanged(counts:Int)

    /**
     * Delivers the members of a group as a list but carries no session id, so the view relates it
     * to the session it already shows.
     */
    fun onGroupMembersLoaded(groupMemberInfos: List<QGroupMemberInfo>)

    /**
     * 会话信息更新
     */
    fun onSessionDetailLoaded(realId: String, qConversationType: SessionType, sessionIcon: String?, sessionName: String?, sessionSubTitle: String?, memCount: Int?, permission: QPermission)

    /**
     * Targets a message by QMessageIdInfo, the same key CvsMsgBaseBean.messageIdInfo returns, so
     * the view can find the bean whose id matches.
     */
    fun scrollToMessage(qMessageIdInfo: QMessageIdInfo)

    /**
     * 历史消息加载结束
     */
    fun onMessageListQuery(msgListQueryOp:MsgRepository.MsgQueryOp)

    fun onLoadFinished()

    /**
     * The optional payLoad defaults to null, so a caller may report a new message without one;
     * onMessageRefresh takes the same optional argument.
     */
    fun onNewMessage(it: ImMsgBaseBean, payLoad: Any? = null)



    /**
     * 本地发送消息
     */
    fun onLocalMessageAdded(msgBaseBean: ImMsgBaseBean)



    /**
     * Takes no arguments: the target is the end of the current list, unlike scrollToMessage, which
     * names a specific message.
     */
    fun onScrollToBottom()

    /**
     * 服务器连接
     */
    fun onConnectionChanged()

    /**
     * 会话信息
     */
    fun onSessionInfoUpdated(sessionId: String, sessionName: String, sessionIcon: String, qConversationType: SessionType)


    /**
     * 用户信息
     */
    fun onUserInfoLoaded(userInfo: TimUserInfo)

    /**
     * 收到回执消息
     */
    fun onMessageRefresh(it: ImMsgBaseBean, payLoad: Any? = null)

    /**
     * 消息被删除
     */
    fun onMessageDeleted2(qMessageIdInfo: QMessageIdInfo)

    /**
     * 拨打电话
     */
    fun onPhoneNumberClick(phone: String?)

    /**
     * 群状态更新
     */
    fun onGroupChanged(groupChangeInfo: SingleFaceGroupChangeEvent)

    /**
     * 更新已读消息人数
     */
    fun onReceiptTimestampUpdated(maxReceiptTimestamp: Long)

    /**
     * 新的消息
     */
    fun onMessageAdded(msgBaseBean:ImMsgBaseBean)

    /**
     * 刷新消息
     */
    fun onSessionNotFound()

}
