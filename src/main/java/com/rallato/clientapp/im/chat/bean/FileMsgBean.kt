/*
 * File message bean that renders with the right file factory when the user sent the message and
 * the left one otherwise, and exposes the parsed file content.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.FileMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentFile
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 文件消息 bean
 */
class FileMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    override val holderMetaData: HolderMetaData<FileMsgBean, FileMsgHolder> by lazy {
        if (qMsgInfo.isSelf()) {
            ImViewHolderFactories.fileRightFactory
        } else {
            ImViewHolderFactories.fileLeftFactory
        }
    }

    fun fileContent(): QMsgContentFile {
        // The cast is unchecked, so content that does not parse to QMsgContentFile throws
        // ClassCastException.
        return qMsgInfo.parseContent2() as QMsgContentFile
    }
}
