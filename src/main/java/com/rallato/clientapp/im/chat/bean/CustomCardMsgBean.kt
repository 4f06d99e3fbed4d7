/*
 * Custom card message bean that chooses one of four holder factories by sender side and by whether
 * the card shows only text. When the card carries extant data, it can also build an extra
 * two-column tip bean from that data.
 */
package com.rallato.clientapp.im.chat.bean

import app.event.CustomMsgHelper
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.CustomCardMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgCustomCard2
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt

/**
 * 定制卡片消息
 */
class CustomCardMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    /**
     * Resolved lazily on first access and cached. For example, a card from someone else whose
     * isOnlyShowText is true gets customCardLeftTextFactory.
     */
    override val holderMetaData: HolderMetaDataExt<CustomCardMsgHolder.CustomCardExtData, CustomCardMsgBean, CustomCardMsgHolder> by lazy {
        val customCardMessage = qMsgInfo.parseContent2() as QMsgCustomCard2
        if (qMsgInfo.isSelf()) {
            if (customCardMessage.isOnlyShowText()) ImViewHolderFactories.customCardRightTextFactory else ImViewHolderFactories.customCardRightFactory
        } else {
            if (customCardMessage.isOnlyShowText()) ImViewHolderFactories.customCardLeftTextFactory else ImViewHolderFactories.customCardLeftFactory
        }
    }

    /**
     * A tip card is wanted exactly when getCardExtant returns a non-null value.
     */
    override fun isNeedShowTipCard(): Boolean {
        val content = qMsgInfo?.parseContent2() as QMsgCustomCard2?
        content?.getCardExtant()?.let {
            return true
        }
        return false
    }

    override fun showTipCardMsg(): ImMsgBaseBean? {
        val content = qMsgInfo?.parseContent2() as QMsgCustomCard2
        // Pairs with isNeedShowTipCard: it builds from the same getCardExtant value and adds the
        // sessionIdPart of qSessionInfo.
        return CustomMsgHelper.buildTwoColumnTip(qSessionInfo!!.sessionIdPart, content.getCardExtant())
    }

}
