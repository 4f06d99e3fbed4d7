/*
 * Wraps the QimSdk managers for the app's chat features: storing the server config, looking up and
 * refreshing users, sending messages, turning session searches into selectable person beans,
 * opening a chat with chosen people and building a group QR payload. Every send method passes its
 * Observable<QMsgInfo> through toMessageIds. That step caches messages flagged as expiring in
 * QimSdk.messageBeans and emits the joined message id string. createSendTarget and getGroupQrCode
 * turn app.net3.ApiException failures into other exception types through wrapHttpError and
 * wrapImError. The object keeps no fields of its own; shared state lives in QimSdk and AppUtils.
 */
package app.im.util

import android.content.Context
import android.util.Pair
import app.group.ApiException as GroupApiException
import app.util4.StringHelper
import app.util5.AppUtils
import api.QimSdk
import bean.SessionType
import com.google.gson.Gson
import com.rallato.clientapp.qim.api.group.bean.QGroupInfo
import com.rallato.clientapp.qim.api.group.bean.QGroupQrCodeGroup
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.library.http.ExceptionHandler
import com.tencent.mars.xlog.Log
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.event.SessionPersonItem
import app.event.UserPersonItem

object IMUtil {
    /**
     * Reads the same map that saveImServerConfig writes through AppUtils.
     */
    fun getImServerConfig2(): Map<String, String> {
        return AppUtils.getServerConfig()
    }
    fun getPersonStateCount(
        userId: String?,
        companyId: String?
    ): Observable<Int> {
        // A null user or company id makes the method emit -1 at once, without calling the SDK.
        if (userId == null || companyId == null) {
            return Observable.just(-1)
        }
        // Emits the type field of the fetched user info.
        return QimSdk.historyManager.requestUserInfo(userId, companyId, true)
            .map { userInfo ->
                userInfo.type
            }
    }

    fun hasRecentC2cSession(userId: String): Boolean {
        // One-to-one session ids are looked up with the "c2c_" prefix, so user "42" is checked as
        // "c2c_42".
        return QimSdk.sessionApi.getSessionInRecentList("c2c_$userId") != null
    }

    fun observeReadyState(): Observable<Boolean> {
        return QimSdk.groupManager.observeReady()
    }

    /**
     * Starts a refresh and returns at once; any result arrives through the SDK, not through this
     * call.
     */
    fun refreshPersonInfo(userId: String, companyId: String) {
        QimSdk.historyManager.reqUserInfoAuto(userId, companyId, true)
    }

    fun sendCustomCardMessage(
        imageUrl: String?,
        openUrl: String?,
        title: String,
        desc: String,
        summary: String,
        businessId: String?
    ): Observable<String> {
        return QimSdk.messageCenter.sendCustomCard(
            imageUrl,
            openUrl,
            title,
            desc,
            summary,
            businessId
        ).toMessageIds()
    }

    fun sendFileMessage(filePath: String, fileName: String?): Observable<String> {
        return QimSdk.messageCenter.sendFile(
            filePath,
            fileName
        ).toMessageIds()
    }

    fun saveImServerConfig(info: Map<String, String>) {
        AppUtils.saveServerConfig(info)
    }
    fun updateUserProfile(
        userId: String,
        userName: String?,
        companyId: String,
        nickName: String?,
        headPortrait: String?
    ) {
        // A null userName is sent as an empty string, while nickName and headPortrait are passed
        // on even when null.
        QimSdk.historyManager.setSelfInfo2(
            userId,
            companyId,
            userName ?: "",
            nickName,
            headPortrait
        )
    }

    fun sendImageMessage(
        filePath: String,
        fileSize: Long,
        isOrigin: Boolean,
        imgWidth: Int,
        imgHeight: Int,
        isGif: Boolean
    ): Observable<String> {
        // The two branches differ only in content type: GIFs are sent as ImageGif and all other
        // images as Image.
        val source = if (isGif) {
            QimSdk.messageCenter.sendImage(
                filePath,
                fileSize,
                isOrigin,
                imgWidth,
                imgHeight,
                MsgContentType.ImageGif,
            )
        } else {
            QimSdk.messageCenter.sendImage(
                filePath,
                fileSize,
                isOrigin,
                imgWidth,
                imgHeight,
                MsgContentType.Image,
            )
        }
        return source.toMessageIds()
    }

    fun sendTextMessage(content: String): Observable<String> {
        return QimSdk.messageCenter.sendTextMessage(content).toMessageIds()
    }

    fun sendVideoMessage(
        filePath: String,
        frameWidth: Int,
        frameHeight: Int,
        videoLengthSeconds: Long
    ): Observable<String> {
        return QimSdk.messageCenter.sendLocalVideo(
            filePath,
            frameWidth,
            frameHeight,
            videoLengthSeconds
        ).toMessageIds()
    }

    fun searchPersonsByKey(
        key: String?,
        onlyCurCompany: Boolean,
        limitCount: Int
    ): Observable<List<CommonSelectPersonBean>> {
        // The search is limited to SessionType.Single sessions, and the matches are then mapped to
        // person beans.
        return QimSdk.sessionApi.searchSessionByKeyWithSessionType7Key(
            key,
            limitCount,
            SessionType.Single
        ).map { it.toPersonBeans() }
    }

    private fun List<QSessionInfo>.toPersonBeans(): List<CommonSelectPersonBean> {
        val beans = mutableListOf<CommonSelectPersonBean>()
        forEach {
            // A session id that cannot be split into a single-user id is skipped. So is any user
            // for whom getUserInfo returns null, which means the result can be shorter than the
            // session list.
            val sourceId = SessionType.splitSingleUserId(it.sessionId)
            if (sourceId != null) {
                QimSdk.historyManager.getUserInfo(sourceId.userId, sourceId.companyId, false)?.run {
                    // The session itself is passed as the item's Comparable through an unchecked
                    // cast.
                    beans.add(UserPersonItem(this, it as Comparable<Any?>))
                }
            }
        }
        return beans.toList()
    }

    fun searchSessionPersons(key: String?, limitCount: Int): Observable<List<CommonSelectPersonBean>> {
        return QimSdk.sessionApi.searchSessionByKeyWithSessionType7Key(key, limitCount)
            .map { it.toSessionWrappers() }
    }

    /**
     * Every session becomes exactly one SessionPersonItem, with no filtering.
     */
    private fun List<QSessionInfo>.toSessionWrappers(): List<CommonSelectPersonBean> {
        val persons = mutableListOf<CommonSelectPersonBean>()
        forEach {
            persons.add(SessionPersonItem(it))
        }
        return persons
    }

    /**
     * 缓存 isExpMsg 为 true 的消息，仅保存在本地内存中
     */
    private fun cacheExpiredMessage(
        messageIdInfo: QMessageIdInfo,
        qMsgInfo: QMsgInfo
    ) {
        // Only messages with isExpMsg set are cached. The key is the joined message id, the same
        // string toMessageIds emits, so callers can find the cached QMsgInfo by the id they
        // received.
        if(messageIdInfo.isExpMsg){
            val joinMsgId = messageIdInfo.joinMessageId()
            Log.d("IMUtil", "cacheExpMsg joinMsgId:$joinMsgId")
            QimSdk.messageBeans.put(joinMsgId,qMsgInfo)
        }

    }

    private fun Observable<QMsgInfo>.toMessageIds(): Observable<String> {
        return map {
            val msgId = it.messageId
            // The caching runs inside map, so it happens once per emitted message and only after
            // someone subscribes.
            cacheExpiredMessage(msgId,it)//缓存消息
            return@map msgId.joinMessageId()
        }
    }


    fun createSendTarget(
        context: Context,
        requestNew: Boolean,
        beans: List<Any>?,
    ): Observable<Pair<String, Int>> {
        // An empty or null selection emits an empty id paired with the Single type, and no session
        // is created.
        if (beans == null || StringHelper.isListEmpty(beans) ) {
            return Observable.just(Pair.create("", SessionType.Single.type))
        }
        // Two or more selected people create a group; exactly one becomes a one-to-one target.
        if (beans.size >= 2) {
            val ids = Array<String?>(beans.size) { "" }
            val titleBuilder = StringBuilder()
            beans.forEachIndexed { index, item ->
                val bean = item as CommonSelectPersonBean
                ids[index] = bean.commonidentifier()
                // Every name gets a trailing separator, and the last one is removed below, so
                // names "A" and "B" give the title "A、B".
                titleBuilder.append(bean.commonRealNickname()).append("、")
            }
            if (titleBuilder.isNotEmpty()) {
                titleBuilder.deleteCharAt(titleBuilder.length - 1)
            }
            val desc = titleBuilder.toString()
            // The group is named with the joined title and holds the collected ids; success emits
            // the new group id with the Group type.
            return QimSdk.groupManager.createGroup(
                desc, ids, SessionType.Group,
                1
            ).flatMap {
                groupToSessionSource(it)
            }.onErrorResumeNext(io.reactivex.functions.Function {
                wrapHttpError(it)
            })
        } else {
            // Only reached when the list holds exactly one element.
            val personBean = beans[0];
            return Observable.just(
                Pair.create(
                    (personBean as CommonSelectPersonBean).commonidentifier().toString(),
                    SessionType.Single.type
                )
            )
        }
    }

    /**
     * An app.net3.ApiException is rewrapped as ExceptionHandler.ApiException with the same code
     * and message; any other error passes through unchanged.
     */
    private fun <T> wrapHttpError(it: Throwable): Observable<T> {
        return if (it is app.net3.ApiException) {
            Observable.error(ExceptionHandler.ApiException(it, it.code, it.msg))
        } else {
            Observable.error(it)
        }
    }

    /**
     * Declared nullable, but it always returns a non-null Observable.
     */
    private fun groupToSessionSource(groupInfo: QGroupInfo): ObservableSource<Pair<String, Int>>? {
        return Observable.just(Pair.create(groupInfo.groupId, SessionType.Group.type))
    }

    fun getGroupQrCode(groupId: String): Observable<String> {
        return QimSdk.groupManager.queryGroupQrCode(groupId)
            .map {
                // The pair holds the QR object first and the group info second. A wrong type
                // throws ClassCastException, which reaches subscribers unwrapped.
                val f = it.first as QGroupQrCodeGroup
                val s = it.second as QGroupInfo
                // Group fields are copied onto the QR object before it is serialized, so the JSON
                // carries both QR data and group details.
                f.conversation = s.getConversationTypeEnum().type
                f.icon = s.icon
                f.internalFlag = s.internalFlag
                f.memCount = s.memCount
                f.name = s.name
                f.owerId = s.owerId
                f.id = s.groupId
                f.companyName = s.companyName
                return@map Gson().toJson(f)
            }
            .onErrorResumeNext(io.reactivex.functions.Function { wrapImError(it) })
    }

    /**
     * Works like wrapHttpError but produces app.group.ApiException, so errors from getGroupQrCode
     * and createSendTarget must be caught as different types.
     */
    private fun <T> wrapImError(it: Throwable): Observable<T> {
        return if (it is app.net3.ApiException) {
            Observable.error(GroupApiException(it.code, it.msg))
        } else {
            Observable.error(it)
        }
    }

}
