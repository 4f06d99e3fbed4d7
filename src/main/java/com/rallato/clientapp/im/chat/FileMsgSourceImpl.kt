/*
 * Supplies a progress stream for one file message in one session. observeMessages binds the
 * session by id and switches to its FileMsgDownloadProgressChange events. It keeps only events
 * whose message id equals that of the qMsgInfo given at construction, then maps each event through
 * filterFileMsgs to the first accepted message.
 */
package com.rallato.clientapp.im.chat

import android.content.Context
import api.QimSdk
import com.rallato.clientapp.qim.api.msg.bean.CustomMsgEvent
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.MsgContentType
import com.rallato.clientapp.qim.api.msg.common.MsgSendType
import io.reactivex.Observable
import java.util.ArrayList
import op.BaseModel

/**
 * 会话消息数据源
 */
class FileMsgSourceImpl(private val context: Context, private var sessionId: String,
                                     private val qMsgInfo: QMsgInfo?
) : BaseModel(), MessageDataSource {

    override fun observeMessages(): Observable<QMsgInfo> {
        return QimSdk.sessionApi
                .bindSessionObservable(sessionId)
                .flatMap { sessionApi -> sessionApi.obMsgChange(CustomMsgEvent.MsgEventType.FileMsgDownloadProgressChange) }.filter {
                    it.data.messageId == qMsgInfo?.messageId
                }.map { firstFileMsg(it.data)  }
    }

    /**
     * Returns null unless filterFileMsgs accepts the message, that is, unless the message is a
     * user-sent file.
     */
    private fun firstFileMsg(it: QMsgInfo) = filterFileMsgs(it).firstOrNull()

    /**
     * 只保留用户发送的文件消息
     */
    fun filterFileMsgs(it: QMsgInfo): List<QMsgInfo> {
        val result = ArrayList<QMsgInfo>()
        try {
            // Only a message with send type User and content type File is added, so the list holds
            // zero or one item; if an exception is thrown, the list stays empty.
            when (it.msgType) {
                MsgSendType.User -> {
                    when(it.msgContentType) {
                        MsgContentType.File -> {
                            result.add(it)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
        }
        return result
    }
}
