/*
 * Wraps a video message in a conversation. It picks the holder factory by sender side and exposes
 * the message content parsed as a video payload.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.VideoMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentVideo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * IM 视频消息
 */
class VideoMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) :
    CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    /**
     * Because this is lazy, the side is fixed on first access: messages from the current user use
     * the right-hand factory, and all others use the left-hand factory.
     */
    override val holderMetaData: HolderMetaData<VideoMsgBean, VideoMsgHolder> by lazy {
        if (qMsgInfo.isSelf()) {
            ImViewHolderFactories.videoRightFactory
        } else {
            ImViewHolderFactories.videoLeftFactory
        }
    }

    fun videoContent(): QMsgContentVideo = qMsgInfo.parseContent2<QMsgContentVideo>()
}
