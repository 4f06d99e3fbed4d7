/*
 * Assistant message bean that always renders with the left assistant factory. It keeps a private
 * flag for whether its card has been drawn, and the flag moves to any replacement AsstMsgBean.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.AsstMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentAsst
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 助理消息
 */
class AsstMsgBean(qSessionInfo: QSessionInfo,qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo,qMsgInfo) {

    /**
     * 企业名片是不是绘制完成
     */
    private var finishDraw :Boolean = false
    /**
     * The left factory is used even for messages the user sent; isSelf is not consulted here.
     */
    override val holderMetaData: HolderMetaData<AsstMsgBean, AsstMsgHolder> by lazy {
        ImViewHolderFactories.asstLeftFactory
    }
    override fun finishDraw(): Boolean {
        return finishDraw
    }

    fun asstContent(): QMsgContentAsst {
        // The cast is unchecked, so content that does not parse to QMsgContentAsst throws
        // ClassCastException.
        return qMsgInfo.parseContent2() as QMsgContentAsst
    }

    /**
     * The base class copies hasRead first; then the drawn flag is copied onto the new AsstMsgBean,
     * so it reports the same draw state. Beans of other types get only the base fields.
     */
    override fun transferLocalField(imMsgBaseBean: ImMsgBaseBean) {
        super.transferLocalField(imMsgBaseBean)
        (imMsgBaseBean as? AsstMsgBean)?.apply {
            this.finishDraw = this@AsstMsgBean.finishDraw
        }
    }

    override fun finishDraw(finishDraw: Boolean) {
        super.finishDraw(finishDraw)
        this.finishDraw = finishDraw
    }
}
