/*
 * Contract that every content row of the conversation list implements. It covers identity, the row
 * kind, the state of the last message, the display text, unread count, time and image, and the
 * view-holder metadata. All getters return non-null values, so implementations map missing data to
 * empty strings or zero, as CvsListPushBean does.
 */
package com.rallato.clientapp.im.conversation.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 *<p>
 *会话列表内容数据项Bean
 */
interface ICvsListData : HolderMetaDataProvider, IApiBean {

    fun sessionId(): String

    fun msgIsSending(): Boolean

    fun isAsst(): Boolean

    fun isTop(): Boolean

    fun isMuteNotify(): Boolean

    fun hasDraft(): String // 草稿内容，无草稿时为空字符串

    fun isEmailAsst(): Boolean

    fun isFileAsst(): Boolean

    fun isGotoAsst(): Boolean

    fun isSingle(): Boolean

    fun isGroup(): Boolean

    fun lastMsgInfoId(): String

    fun msgIsWithdraw(): Boolean

    fun msgIsSelf(): Boolean

    fun msgIsError(): Boolean

    fun isUserSession(): Boolean

    /**
     * Lets a caller pass in the latest message; an implementation may ignore it.
     */
    fun setLastQMsgInfo(qMsgInfo: QMsgInfo)

    fun summary(): CharSequence

    fun unreadCount(): Int

    fun time(): String

    fun timeLong(): Long

    fun name(): CharSequence

    fun faceImgUrl(): String

    fun getExternalContactCompanyLabel(): CharSequence

    override val holderMetaData: HolderMetaData<*, *>
}
