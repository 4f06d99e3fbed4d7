/*
 * Wraps a group-assistant record so a list adapter can render it with the group-assistant view
 * holder, which is resolved lazily on first access. Every accessor reads straight from the wrapped
 * record, and none of them change it.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.im.ImViewHolderFactories
import com.rallato.clientapp.im.chat.holder.GroupAsstMsgHolder
import com.rallato.clientapp.qim.api.group.bean.QGroupAsstInfo
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class  GroupAsstMsgBean(private val qGroupAsstInfo: QGroupAsstInfo) : HolderMetaDataProvider, IApiBean {
    override val holderMetaData: HolderMetaData<GroupAsstMsgBean, GroupAsstMsgHolder> by lazy { ImViewHolderFactories.groupAsstFactory }

    /**
     * 获取申请通知子类型
     */
    fun getType(): String = this.qGroupAsstInfo.type



    /**
     * Returns the wrapped record itself, for callers that need fields the accessors below do not
     * expose.
     */
    fun getGroupAsstInfo() = qGroupAsstInfo

    fun getApplyId(): String = this.qGroupAsstInfo.applyId

    fun getCompanyId(): String = this.qGroupAsstInfo.companyId

    /**
     * Reads the record's applicant field as the user id.
     */
    fun getUserId(): String = this.qGroupAsstInfo.applicant
    fun getDesc(): String = this.qGroupAsstInfo.desc
    fun getStatus(): String = this.qGroupAsstInfo.status
    fun reqSenderUserInfo() = this.qGroupAsstInfo.reqSenderUserInfo()

}
