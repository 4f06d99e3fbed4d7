/*
 * Image chat message bean. Its content accessor casts the parsed content to image content and
 * fails with an exception if the content is of another type.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.ImageMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentImage
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Description: 图片消息
 */
class ImageMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    /**
     * Resolved once, on first access. Messages whose isSelf is true use the right-side factory,
     * and all others use the left-side one.
     */
    override val holderMetaData: HolderMetaData<ImageMsgBean, ImageMsgHolder> by lazy { if (qMsgInfo.isSelf) ImViewHolderFactories.imageRightFactory else ImViewHolderFactories.imageLeftFactory }

    /**
     * 图片消息内容
     */
    fun imageContent() : QMsgContentImage = qMsgInfo.parseContent2() as QMsgContentImage
}
