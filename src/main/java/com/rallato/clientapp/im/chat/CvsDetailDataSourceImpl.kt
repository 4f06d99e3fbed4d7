/*
 * Adapts one chat session's messaging SDK to the chat screen's data source. Every query, send and
 * change stream from the session object or the global SDK managers is mapped through
 * buildMsgBeans, which turns each QMsgInfo into a typed display bean or a tip. The session passed
 * at construction is the only shared state, and single-message results take the first bean from
 * that conversion. Ending a chat serialises a report map and queues it for background delivery,
 * where the nested worker hands the JSON to the companion's HTTP post. One method also calls the
 * server directly to fetch a user's phone.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.im.chat

import android.content.Context
import androidx.work.WorkerParameters
import api.QimSdk
import app.debug.UrlConfig
import app.imchat.ImMsgListWrapper
import app.userinfo.UserInfoChangeEvent
import util.IpUtils
import app.util4.JsonUtils
import app.util4.StringHelper
import bean.SessionType
import event.SingleFaceGroupChangeEvent
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.im.chat.bean.AsstMsgBean
import com.rallato.clientapp.im.chat.bean.ChatBotMsgBean
import com.rallato.clientapp.im.chat.bean.CustomCardMsgBean
import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean
import com.rallato.clientapp.im.chat.bean.FaceMsgBean
import com.rallato.clientapp.im.chat.bean.FileMsgBean
import com.rallato.clientapp.im.chat.bean.ImMsgBaseBean
import com.rallato.clientapp.im.chat.bean.ImageMsgBean
import com.rallato.clientapp.im.chat.bean.LocationMsgBean
import com.rallato.clientapp.im.chat.bean.SoundMsgBean
import com.rallato.clientapp.im.chat.bean.TextMsgBean
import com.rallato.clientapp.im.chat.bean.TipBean
import com.rallato.clientapp.im.chat.bean.UserPhoneModel
import com.rallato.clientapp.im.chat.bean.VideoMsgBean
import com.rallato.clientapp.qim.api.face.bean.QFaceInfo
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentCustomInfoWrapper
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.MsgSendType
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.msg.MsgRepository as QApiMsg
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.clientapp.qim.api.session.bean.SessionEvent
import com.rallato.clientapp.statistics.base.StatisticsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.HttpClient
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel

/**
 * Keeps no mutable state of its own; every method reads the constructor's session or the global
 * QimSdk managers, so calls can come in any order.
 */
class CvsDetailDataSourceImpl(
    private val context: Context,
    private val sessionInfo: QSessionInfo
) :
    BaseModel(), ChatDataSource {

    init {
        //群聊时先删除会话缓存
        if (sessionInfo.isGroup()) {
            // Runs once at construction, before any query, so a group conversation is not served
            // from the cached session entry; single chats keep their cached entry.
            QimSdk.sessionApi.removeSessionInCache(sessionInfo.sessionId)
        }
    }


    /**
     * 只取第一条消息
     */
    private fun buildFirstMsgBean(it: QMsgInfo): ImMsgBaseBean {
        // Requires the conversion to yield a bean. first() throws NoSuchElementException when
        // buildMsgBeans returns an empty list, as it does for blank text, a GotoAsst message or a
        // system message other than GroupTip.
        return buildMsgBeans(it).first()
    }

    /**
     * Returns at most one bean: each matching branch adds exactly one and returns at once, while
     * unmatched cases fall through to the final return with the list still empty. For example, a
     * User message of type Image gives [ImageMsgBean], while a System message of type Text gives
     * [].
     */
    private fun buildMsgBeans(it: QMsgInfo): List<ImMsgBaseBean> {
        val dataList = mutableListOf<ImMsgBaseBean>()
        try {
            when (it.msgType) {
                MsgSendType.System -> {
                    // System messages are shown only as group tips; every other system content
                    // type produces no bean.
                    if (it.msgContentType == MsgContentType.GroupTip) {
                        dataList.add(TipBean("", it))
                        return dataList
                    }
                }
                MsgSendType.User -> {
                    it.msgContentType.let { typeIt ->
                        when (typeIt) {
                            MsgContentType.GroupTip -> {
                                dataList.add(TipBean("", it))
                                return dataList
                            }
                            MsgContentType.Text -> {
                                // Text whose plain content is empty or only whitespace is dropped
                                // rather than shown.
                                if (!it.plainContent.isBlank()) {
                                    dataList.add(TextMsgBean(sessionInfo, it))
                                    return dataList
                                }
                            }
                            MsgContentType.Image,
                            MsgContentType.ImageGif -> {
                                dataList.add(ImageMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.Video -> {
                                dataList.add(VideoMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.File -> {
                                dataList.add(FileMsgBean(sessionInfo, it))
                                return dataList
                            }

                            MsgContentType.Location -> {
                                dataList.add(LocationMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.Face,
                            MsgContentType.FaceGif,
                            MsgContentType.Face2
                            -> {
                                dataList.add(FaceMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.Sound -> {
                                dataList.add(SoundMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.Asst -> {
                                dataList.add(AsstMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.CustomCard -> {
                                dataList.add(CustomCardMsgBean(sessionInfo, it))
                                return dataList
                            }
                            MsgContentType.ChatBotAsst -> {

                                dataList.add(ChatBotMsgBean(sessionInfo, it))
                                return dataList
                            }
                            // No bean is added here, so the message leaves the when block and the
                            // method returns an empty list.
                            MsgContentType.GotoAsst -> {

                            }
                            MsgContentType.Transpond,
                            MsgContentType.TranspondMerge,//合并转发
                            -> {
                                // Forwarded and merged-forward messages get the same
                                // unsupported-type tip as the else branch, carrying the message's
                                // mineType.
                                dataList.add(TipBean("当前APP版本不支持该类型消息:${it.mineType}", it))
                                return dataList
                            }
                            else -> {
                                dataList.add(TipBean("当前APP版本不支持该类型消息:${it.mineType}", it))
                                return dataList
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            // A bean constructor that throws becomes a tip naming the content type and the
            // exception, so one unparsable message does not fail the whole list or stream.
            dataList.add(TipBean("消息内容解析错误:${it.msgContentType.name},error:$e", it))
        }

        return dataList
    }

    override fun queryMessageList(
        qMessageIdInfo: QMessageIdInfo,
        msgListQueryOp: QApiMsg.MsgQueryOp
    ): Observable<ImMsgListWrapper> {

        // Assistant sessions load through the self custom message query and switch threads
        // explicitly: work runs on a new thread and results arrive on the main thread. The other
        // branch sets no schedulers, so it runs wherever the upstream and the subscriber put it.
        return if (qMessageIdInfo.qSessionIdPart.conversationType.isAsstSession()) {
            sessionInfo.query7ReqSelfCustomMsgList(qMessageIdInfo, msgListQueryOp)
                .map {
                    val list = mutableListOf<ImMsgBaseBean>()
                    it.messages.forEach { impl ->
                        list.addAll(buildMsgBeans(impl))
                    }
                    // The page's hasMore flag feeds hasPre and its isComplete flag feeds hasMore;
                    // messages that convert to no bean simply shrink the list.
                    ImMsgListWrapper(
                        list,
                        hasPre = it.hasMore,
                        hasMore = it.isComplete
                    )
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        } else {
            sessionInfo.query7ReqMsgList(qMessageIdInfo, msgListQueryOp).map {
                val list = mutableListOf<ImMsgBaseBean>()
                it.messages.forEach { impl ->
                    list.addAll(buildMsgBeans(impl))
                }
                ImMsgListWrapper(
                    list,
                    hasPre = it.hasMore,
                    hasMore = it.isComplete
                )
            }
        }


    }

    override fun getSessionInfo(): QSessionInfo {
        return sessionInfo
    }

    /**
     * For each NewMsg event on this session, emits a list of zero or one bean built from the
     * event's message.
     */
    override fun loadMessageList(): Observable<List<ImMsgBaseBean>> {
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.NewMsg).map {
            val list = mutableListOf<ImMsgBaseBean>()
            list.addAll(buildMsgBeans(it.data))
            list
        }
    }

    override fun loadUnreadMessages(): Observable<List<ImMsgBaseBean>> {
        // Listens for CountMsgReadChange events on this session and converts the changed message
        // the same way as loadMessageList.
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.CountMsgReadChange).map {
            val list = mutableListOf<ImMsgBaseBean>()
            list.addAll(buildMsgBeans(it.data))
            list
        }
    }

    override fun loadPinnedMessages(): Observable<List<ImMsgBaseBean>> {
        // Listens for MsgStatusChange events on this session; each emission holds zero or one
        // bean.
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.MsgStatusChange).map {
            val list = mutableListOf<ImMsgBaseBean>()
            list.addAll(buildMsgBeans(it.data))
            list
        }
    }

    override fun loadMessagesPage(): Observable<List<ImMsgBaseBean>> {
        // Listens for MsgSendStatusChange events on this session; each emission holds zero or one
        // bean.
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.MsgSendStatusChange).map {
            val list = mutableListOf<ImMsgBaseBean>()
            list.addAll(buildMsgBeans(it.data))
            list
        }
    }


    override fun observeRecentMessages(): Observable<List<ImMsgBaseBean>> {
        // Unlike the session-scoped streams, this one goes through the SDK-wide session cache, so
        // last-message changes from any session reach this data source.
        return QimSdk.sessionCache.observeAllMsgChanges(CustomMsgEvent.MsgEventType.SESSION_LAST_MSG_CHANGE)
            .map {
                val list = mutableListOf<ImMsgBaseBean>()
                list.addAll(buildMsgBeans(it.data))
                list
            }
    }

    override fun observeNewMessage(): Observable<ImMsgBaseBean> {
        // Emits one bean per FileMsgDownloadProgressChange event on this session. It relies on the
        // event's message converting to a bean; see buildFirstMsgBean.
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.FileMsgDownloadProgressChange)
            .map {
                buildFirstMsgBean(it.data)
            }
    }

    override fun observeUserInfoChange(): Observable<UserInfoChangeEvent> {
        // A global stream: user info changes for every user, not filtered to this session.
        return QimSdk.syncManager.observeAllChanges(UserInfoChangeEvent.EventType.UserInfoChange)
    }


    override fun sendCustomMessage(
        content: String,
        customItemWrapper: QMsgContentCustomInfoWrapper?
    ): Observable<ImMsgBaseBean> {
        // Each emission of the session's send call is a QMsgInfo, converted to its display bean.
        return sessionInfo.sendText(content, customItemWrapper).map {
            buildFirstMsgBean(it)
        }

    }

    override fun sendDataMessage(dataId: String, sessionPart: QSessionIdPart)
            : Observable<ImMsgBaseBean> {
        return QimSdk.messageCenter.reqSelfCustomMsg(dataId).map {
            // The returned value is paired with the caller's session part to build a QMsgInfo, so
            // the bean belongs to that part rather than to the session held here.
            buildFirstMsgBean(QMsgInfo(it, sessionPart))
        }
    }

    override fun sendFace(qFaceInfo: QFaceInfo): Observable<ImMsgBaseBean> {
        return sessionInfo.sendFace2(qFaceInfo).map {
            buildFirstMsgBean(it)
        }

    }

    override fun sendImage(
        filePath: String, fileSize: Long, isOrigin: Boolean,
        imgWidth: Int, imgHeight: Int, isGif: Boolean
    ): Observable<ImMsgBaseBean> {

        // The branches differ only in content type: ImageGif for GIFs, Image otherwise.
        if (isGif) {
            return sessionInfo.sendImage(
                filePath, fileSize, isOrigin, imgWidth, imgHeight,
                MsgContentType.ImageGif
            ).map {
                buildFirstMsgBean(it)
            }
        } else {
            return sessionInfo.sendImage(
                filePath, fileSize, isOrigin, imgWidth, imgHeight,
                MsgContentType.Image
            ).map {
                buildFirstMsgBean(it)
            }
        }
    }

    override fun sendFile(filePath: String): Observable<ImMsgBaseBean> {
        // Converts each QMsgInfo the session's send call emits into a bean.
        return sessionInfo.sendFile(filePath).map {
            buildFirstMsgBean(it)
        }
    }

    override fun sendVideo(
        filePath: String,
        imgWidth: Int,
        imgHeight: Int,
        duration: Long
    ): Observable<ImMsgBaseBean> {
        // Width, height and duration are passed through unchanged; each emission becomes one bean.
        return sessionInfo.sendVideo(filePath, imgWidth, imgHeight, duration).map {
            buildFirstMsgBean(it)
        }
    }

    override fun sendLocation(
        title: String,
        desc: String,
        latitude: Double,
        longitude: Double
    ): Observable<ImMsgBaseBean> {
        // Title, description and coordinates go straight to the session; each emission becomes one
        // bean.
        return sessionInfo.sendLocation(title, desc, latitude, longitude).map {
            buildFirstMsgBean(it)
        }
    }

    override fun sendCard(): Observable<ImMsgBaseBean> {
        // Sends nothing itself: it converts the message of every FileMsgUploadProgressChange event
        // on this session.
        return sessionInfo.obMsgChange(CustomMsgEvent.MsgEventType.FileMsgUploadProgressChange)
            .map {
                buildFirstMsgBean(it.data)
            }
    }

    override fun sendAudio(path: String, duration: Long): Observable<ImMsgBaseBean> {
        // The recorded file path and its duration go to sendSound; each emission becomes one bean.
        return sessionInfo.sendSound(path, duration).map {
            buildFirstMsgBean(it)
        }
    }


    /**
     * Forwards straight to the session with no conversion or scheduler change.
     */
    override fun repealMsg(qMessageIdInfo: QMessageIdInfo): Observable<Boolean> = sessionInfo.repealMsg(qMessageIdInfo)

    /**
     * 删除消息记录
     */
    override fun recallMessage(qMessageIdInfo: QMessageIdInfo): Observable<Boolean> {
        // Delivery moves to the main thread here; the subscription thread is left to the session
        // call.
        return sessionInfo.delMsg(qMessageIdInfo).observeOn(AndroidSchedulers.mainThread())
    }

    override fun saveDraft(content: String) {
        // Stored on the session object, where getCurrentChatId reads it back.
        sessionInfo.saveDraft(content)
    }

    override fun getCurrentChatId(): String {
        // Returns the session's draft text as stored by saveDraft.
        return sessionInfo.draft
    }


    /**
     * 结束并上报
     *
     */
    override fun endChat(
        endType: Int,
        imUserId: String,
        endSendTime: Long?
    ) {
        //消息加入异步上报队列
        val map = HashMap<String, Any?>()
        // endType is stored as a string, while endSendTime stays numeric and falls back to the
        // current time in milliseconds when null.
        map["endType"] = endType.toString()
        map["imUserId"] = imUserId
        map["endSendTime"] = endSendTime ?: System.currentTimeMillis()
        // The device's local IP from IpUtils is included with each end report.
        map["userIp"] = IpUtils.localIp()
        val toJson = JsonUtils.toJson(map)
        // When serialisation yields null, nothing is queued and this end event is not reported.
        if (toJson != null) {
            // Hands the JSON to StatisticsManager together with the worker class that will deliver
            // it.
            StatisticsManager.enqueueReport(toJson, ImEndWork::class.java)
        }

    }

    /**
     * Worker built from androidx WorkManager parameters. Its only override passes the queued JSON
     * to ImEndReporter.reportImEnd and returns that result.
     */
    class ImEndWork(context: Context, workerParams: WorkerParameters) :
        StatisticsManager.BaseReportWork(context, workerParams) {
        override fun reportJson(upJsonStr: String): Observable<Boolean> {
            return ImEndReporter.reportImEnd(upJsonStr)
        }

    }

    companion object ImEndReporter {
        fun reportImEnd(jsonStr: String): Observable<Boolean> {
            // The JSON string is sent as a UTF-8 application/json body.
            val create = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                jsonStr
            )
            // Posts to the reportedImEnd BFF path, parses the reply as a StringBean and maps it to
            // a Boolean through isRequestSuccess.
            return HttpClient.parseResponse(
                HttpClient.getService().requestPost(
                    UrlConfig.buildBffPath(
                        "qzd/v1/userinfo/reportedImEnd"
                    ), create
                ),
                StringBean::class.java
            ).map { isRequestSuccess(it) }

        }

        private fun isRequestSuccess(it: StringBean): Boolean {
            return it.isReqSuccess()
        }
    }


    override fun observeSessionChanges(): Observable<SessionEvent> {
        // Filters change events to this session's id and to the SessionMsgHaveRead type only.
        return QimSdk.friendManager.obSessionChangeBySessionId(
            sessionInfo.sessionId,
            SessionEvent.SessionEventType.SessionMsgHaveRead
        )
    }

    override fun observeSessionUnread(): Observable<SessionEvent> {
        // Not limited to this session: unread changes across all sessions are emitted.
        return QimSdk.friendManager.obSessionChangeByAllSession(SessionEvent.SessionEventType.SessionUnreadChange)
    }

    override fun observeUserPhone(
        userId: String,
        companyId: String,
        isStaff2User: Boolean
    ): Observable<UserPhoneModel> {
        val map = HashMap<String, String>()
        map["identifier"] = userId
        // companyId is sent only when not blank. staffGroup is always sent, as "1" for
        // staff-to-user lookups and "0" otherwise.
        if (!StringHelper.isBlank(companyId)) {
            map["companyId"] = companyId
        }
        map["staffGroup"] = if (isStaff2User) "1" else "0"

        // Requests the getUserPhone BFF path with the query map and emits only the wrapper's data
        // field.
        return HttpClient.parseResponse(
            HttpClient.getService().request(
                UrlConfig.buildBffPath(
                    "qzd/v1/unite/userinfo/getUserPhone"
                ), map
            ),
            UserPhoneModel.UserPhoneModelWrapperBean::class.java
        ).map { it.data }

    }

    override fun observeSessionStatus(): Observable<SessionEvent> {
        // One stream for four event types on this session: deletion, message clearing, info change
        // and member info change.
        return QimSdk.friendManager.obSessionChangeBySessionId(
            sessionInfo.sessionId,
            SessionEvent.SessionEventType.DelSession,
            SessionEvent.SessionEventType.ClearSessionMsg,
            SessionEvent.SessionEventType.SessionInfoChange,
            SessionEvent.SessionEventType.SessionMemberInfo
        )
    }

    override fun observeMsgCache(): Observable<SingleFaceGroupChangeEvent> {
        // Delegates to the SDK config's single face group change stream; nothing here depends on
        // the session.
        return QimSdk.qimConfig.observeSingleFaceGroupChange()
    }

    override fun observeBlockState(): Observable<Boolean> {
        // Delegates to reqMsgListAutoUntilLast; true once the messages up to the newest are loaded.
        return sessionInfo.reqMsgListAutoUntilLast().map { true }
    }

    override fun observeReadReport(): Observable<Boolean> {
        // Forwards the session's read report call unchanged.
        return sessionInfo.reportReadMsg()
    }

    override fun resendMessage(cvsMsgBaseBean: CvsMsgBaseBean): Observable<ImMsgBaseBean> {
        // Sends nothing itself: each update the message's QMsgInfo publishes is converted into a
        // fresh bean.
        return cvsMsgBaseBean.qMsgInfo.observeUpdate().map {
            buildFirstMsgBean(it)
        }
    }

    override fun observeUserStatus(): Observable<UserInfoChangeEvent> {
        // Only single-user session ids split into a user id part. When the split returns null, the
        // stream completes at once without emitting, so such sessions get no status updates.
        val qUserIdPart = SessionType.splitSingleUserId(sessionInfo.sessionId)
        qUserIdPart ?: return Observable.empty()
        return QimSdk.syncManager.observeUserChanges(
            qUserIdPart,
            UserInfoChangeEvent.EventType.UserInfoChange
        )
    }

}
