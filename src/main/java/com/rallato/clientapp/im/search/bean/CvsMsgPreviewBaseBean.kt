/*
 * Base for message search preview items that pair a QMsgInfo with its QSessionInfo. Equality and
 * hash use only the message, so two items for the same message but different sessions compare
 * equal.
 */
package com.rallato.clientapp.im.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qim.api.msg.bean.QMsgInfo
import com.rallato.clientapp.qim.api.session.bean.QSessionInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * im 会话消息 搜索视图bean的基类
 */
abstract class CvsMsgPreviewBaseBean(
    val qMsgInfo: QMsgInfo,
    val qSessionInfo: QSessionInfo
) : HolderMetaDataProvider, IApiBean{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means items of two different subclasses are never equal, even when
        // they hold the same message.
        if (javaClass != other?.javaClass) return false
        other as CvsMsgPreviewBaseBean
        if (qMsgInfo != other.qMsgInfo) return false
        return true
    }

    override fun hashCode(): Int {
        return qMsgInfo.hashCode()
    }

    abstract override val holderMetaData: HolderMetaData<*, *>
}
