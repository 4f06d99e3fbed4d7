/*
 * Face message bean whose only behaviour is choosing its holder: the right-side face factory for
 * messages the user sent, the left-side one otherwise, resolved lazily once.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.FaceMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 表情消息
 */
class FaceMsgBean(qSessionInfo: QSessionInfo,qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo,qMsgInfo) {

    override val holderMetaData: HolderMetaData<FaceMsgBean, FaceMsgHolder> by lazy {
        if (qMsgInfo.isSelf()) {
            ImViewHolderFactories.faceRightFactory
        } else {
            ImViewHolderFactories.faceLeftFactory
        }
    }

}
