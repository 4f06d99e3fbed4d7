/*
 * Voice chat message bean that also keeps UI state: a play flag, a convert-visibility flag, the
 * last click operation and the translated text. Both content accessors re-parse the message and
 * cast it to sound content on every call. transferLocalField passes this state to a fresh bean for
 * the same message, so that a list refresh keeps it.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.SoundMsgHolder
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentSound
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 语音消息
 */
class SoundMsgBean(qSessionInfo: QSessionInfo, qMsgInfo: QMsgInfo) : CvsMsgBaseBean(qSessionInfo, qMsgInfo) {

    override val holderMetaData: HolderMetaData<SoundMsgBean, SoundMsgHolder> by lazy { if (qMsgInfo.isSelf) ImViewHolderFactories.soundRightFactory else ImViewHolderFactories.soundLeftFactory }

    /**
     * 是否准备播放语音
     */
    var isPlaying: Boolean = false
    var isShowConvert:Boolean=false

    /**
     * 语音消息内容
     */
    fun soundContent(): QMsgContentSound = qMsgInfo.parseContent2() as QMsgContentSound

    /**
     * 语音是否已阅读
     */
    fun soundIsRead(): Boolean = (qMsgInfo.parseContent2() as QMsgContentSound).isHasRead

    /**
     * Holds one of the click_op constants below, and starts as click_op_none.
     */
    var clickOp:Int = click_op_none

    var translateText:String = ""

    companion object {
        const val  click_op_none:Int = 1
        const val  click_op_play:Int = 2
        const val  click_op_translation:Int = 3
    }

    /**
     * Calls super first to copy needShowTime. The remaining fields are copied only when the target
     * is a SoundMsgBean, because the safe casts skip every other target.
     */
    override fun transferLocalField(imMsgBaseBean: ImMsgBaseBean) {
        super.transferLocalField(imMsgBaseBean)
        (imMsgBaseBean as? SoundMsgBean)?.isShowConvert=isShowConvert
        (imMsgBaseBean as? SoundMsgBean)?.translateText=translateText
        (imMsgBaseBean as? SoundMsgBean)?.clickOp=clickOp
        (imMsgBaseBean as? SoundMsgBean)?.isPlaying=isPlaying
    }

}
