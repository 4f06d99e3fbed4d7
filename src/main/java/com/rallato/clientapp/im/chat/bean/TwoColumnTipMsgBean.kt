/*
 * Builds a local tip card message that is created on the device and not sent. It fills the
 * message-bean contract with fixed values: no send time, never self-sent, always drawn and flagged
 * as a local tip. The card's layout and its items come from the constructor.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.common.QMessageIdInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 本地提示卡片消息
 * 参数:
ID：消息的唯一标识
标题：顶部标题
排列：cardRow 为 1 时纵向，否则横向
子项：
- 名称
- 触发逻辑：1.虚拟路径；2.处理的方法对象；3.触发原因
 */
class TwoColumnTipMsgBean constructor(
    val qMessageIdInfo: QMessageIdInfo,
    val titleText: String,
    val cardRow: Int,
    val tipList: List<TipMsgItem>,
) : ImMsgBaseBean {

    /**
     * A non-null localMetaData replaces the default two-column factory. Because this is read on
     * each access, assigning it later changes the holder that is used from then on.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = localMetaData ?: ImViewHolderFactories.twoColumnTipFactory

    override val msgInfo: QMsgInfo?
        get() = super.msgInfo

    /**
     * A cardRow of 1 lays the items out vertically, and any other value, for example 0 or 2, lays
     * them out horizontally.
     */
    fun isDirectionVertical() = cardRow == 1

    override fun messageIdInfo() = qMessageIdInfo

    /**
     * A local card has no real send time, so this returns 0 here and an empty string from
     * msgSendTime.
     */
    override fun messageSendTime() = 0L

    override var needShowTime: Boolean = false

    override fun sessionId() = qMessageIdInfo.qSessionIdPart.sessionId

    override fun msgSendTime() = ""

    override fun isSelfSend() = false

    override fun finishDraw(): Boolean = true

    override fun isNeedShowTipCard() = super.isNeedShowTipCard()

    override fun showTipCardMsg() = super.showTipCardMsg()

    override fun finishDraw(isFinishDraw: Boolean) {}

    override fun transferLocalField(fromBean: ImMsgBaseBean) = super.transferLocalField(fromBean)

    var localMetaData: HolderMetaData<*, *>? = null

    override fun isLocalTipMsg() = true

    override fun isLocalMsg() = false

}
