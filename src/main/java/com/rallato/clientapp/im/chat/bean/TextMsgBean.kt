/*
 * Text chat message bean that can be highlighted for a search key. Its view-holder side follows
 * isSelf.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.TextMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 文本消息实体
 */
class TextMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) :
    CvsMsgBaseBean(qSessionInfo, qMsgInfo), ImMsgSpanColor {

    override val holderMetaData: HolderMetaData<TextMsgBean, TextMsgHolder> by lazy { if (qMsgInfo.isSelf) ImViewHolderFactories.textRightFactory else ImViewHolderFactories.textLeftFactory }
    override var highLight: Boolean=false
    override var searchKey:String = ""

    /**
     * Clears both search fields at once, and no delay is applied here.
     */
    override fun highLight3Second() {
        searchKey=""
        highLight=false
    }

}
