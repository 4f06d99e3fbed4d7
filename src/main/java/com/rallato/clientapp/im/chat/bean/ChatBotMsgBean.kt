/*
 * ChatBot message bean that picks its holder factory once, while the object is built, from the
 * parsed template id and from whether the user sent it. Recommend and knowledge-library templates
 * each get a left and a right factory. Every other template falls back to a not-supported factory.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QChatBotAsst
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * ChatBot 消息
 * 策略模式，不同类型的数据使用不同的 [holderMetaData]
 */
class ChatBotMsgBean(qSessionInfo: QSessionInfo,qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo,qMsgInfo) {

    /**
     * This is initialized eagerly rather than lazily, so chatBotContent is parsed during
     * construction and the factory is never recomputed afterwards.
     */
    override val holderMetaData: HolderMetaData<*, *> = getMetaData()

    fun chatBotContent(): QChatBotAsst {
        return qMsgInfo.parseContent2() as QChatBotAsst
    }

    fun getErrorMsg(): String {
        return "暂不支持此类型的信息，请更新至最新版本。"
    }

    /**
     * 拿到正确的 Meta 数据
     */
    private fun getMetaData(): HolderMetaData<*, *> {
        // Example: a user-sent message with template Q_MSG_KG_LIB maps to
        // chatBotRightKnLibFactory, while an unmatched template from someone else maps to
        // chatBotLeftNotSupportFactory.
        return when(chatBotContent().getTemplateId()) {
            QChatBotAsst.TemplateType.Q_MSG_RECOMMED -> {
                // 问答
                if(isSender()) ImViewHolderFactories.chatBotRightRecommendFactory else ImViewHolderFactories.chatBotLeftRecommendFactory

            }
            QChatBotAsst.TemplateType.Q_MSG_KG_LIB -> {
                // 知识库搜索
                if(isSender()) ImViewHolderFactories.chatBotRightKnLibFactory else ImViewHolderFactories.chatBotLeftKnLibFactory
            }
            else -> {
                // 不支持类型
                if(isSender()) ImViewHolderFactories.chatBotRightNotSupportFactory else ImViewHolderFactories.chatBotLeftNotSupportFactory
            }
        }
    }

    /**
     * 是不是发送者
     */
    private fun isSender() = qMsgInfo.isSelf()

}
