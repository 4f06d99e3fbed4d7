/*
 * Gathers the messaging SDK's service objects into one process-wide object, so every caller shares
 * one instance of each. Some are built here by constructor when QimSdk is first touched; others
 * come from their own getInstance or instance accessors. Most properties carry @JvmField, so Java
 * reads them as static fields; chatManager and qimConfig lack it and are reached through getters
 * on INSTANCE. clearAll is the single reset path held here.
 */
package api

import app.account.AccountChangeNotifier
import app.account.QimAccountApi
import app.user2.UserInfoNotifier
import app.user2.UserInfoRequester
import com.rallato.clientapp.company.RelatedCompanyInfo
import com.rallato.clientapp.company.TaskManager
import group.GroupApi
import com.rallato.clientapp.group.GroupNotifyManager
import com.rallato.clientapp.qim.api.face.FaceGroupChangeDispatcher
import com.rallato.clientapp.qim.api.face.FaceRepository
import com.rallato.clientapp.qim.api.global.GlobalLogUploader
import com.rallato.clientapp.qim.api.msg.MsgEventDispatcher
import com.rallato.clientapp.qim.api.msg.MsgRepository
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.session.QApiSession
import com.rallato.clientapp.qim.api.session.QSessionManager
import qim.listener.QListenerCommon

internal object QimSdk {

    /**
     * Message info keyed by string; nothing in this object adds to it, and only clearAll empties
     * it.
     */
    @JvmField
    val messageBeans: MutableMap<String, QMsgInfo> = HashMap()

    @JvmField
    val globalState = GlobalLogUploader()
    @JvmField
    val groupManager = QimAccountApi()
    val chatManager = AccountChangeNotifier.getInstance()
    @JvmField
    val historyManager = UserInfoRequester()
    @JvmField
    val syncManager = UserInfoNotifier.getInstance()
    @JvmField
    val messageCenter = MsgRepository()
    @JvmField
    val sessionCache = MsgEventDispatcher.getInstance()
    @JvmField
    val sessionApi = QApiSession()
    @JvmField
    val friendManager = QSessionManager.getInstance()
    @JvmField
    val chatRecordManager = GroupApi()
    private val notifyManager = GroupNotifyManager.instance
    @JvmField
    val fileManager = RelatedCompanyInfo()
    @JvmField
    val taskManager = TaskManager.instance
    @JvmField
    val emojiManager = QListenerCommon.getInstance()
    @JvmField
    val faceManager = FaceRepository()

    val qimConfig = FaceGroupChangeDispatcher.getInstance()

    /** Opens a clicked push notification's target. */
    @JvmField
    val notifier = com.rallato.clientapp.qim.api.thirdpush.QPushNotifier()

    @JvmStatic
    fun clearAll(){
        messageBeans.clear()
        sessionApi.clearCache()
        historyManager.clearCache()
        chatRecordManager.clearCache()
    }
}
