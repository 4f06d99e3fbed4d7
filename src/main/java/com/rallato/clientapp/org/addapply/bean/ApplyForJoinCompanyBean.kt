/*
 * Adapts one join-company application record to ApplyForJoinCompanyHolder.ApplyInfo. The raw
 * fields hold the record's values. Each ApplyInfo property is a getter that formats those values
 * on every read, and its setter is empty, so any assignment through the interface is dropped.
 * holderMetaData supplies OrgHolderFactories.joinCompanyFactory as the bean's HolderMetaData.
 */
package com.rallato.clientapp.org.addapply.bean

import app.config.LoginProvider
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListBean
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.addapply.holder.ApplyForJoinCompanyHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ApplyForJoinCompanyBean: HolderMetaDataProvider, IApiBean, ApplyForJoinCompanyHolder.ApplyInfo {
    class ApplyForJoinCompanyWrappBean(data: ApplyForJoinCompanyBean) : ListBean<ApplyForJoinCompanyBean>()

    var inviteId: String? = null
    var reviewerType: String? = null
    var inviteName: String? = null
    var reviewerId: String? = null
    var headPortrait: String? = null
    var username: String? = null
    var departmentNames: String? = null
    var workEmail: String? = null
    var refuseMsg: String? = null
    var companyId: String? = null
    /**
     * Feeds both getResultTemp and isProcessed; only 0 makes isProcessed false, so a null status
     * counts as processed.
     */
    var status: Int? = null
    var reviewerName: String? = null
    var phone: String? = null

    // Identifier of the logged-in user, or "" when nobody is logged in
    val LocalIdentifier by lazy {
        LoginProvider.provider.getIdentifier()
    }

    /**
     * Maps status to its label: 0, 1 and 2 each have their own text, 3 reuses the text of 1, and
     * any other value, null included, gives an empty string.
     */
    private fun getResultTemp():String{
        return when(status) {
            0->{
                "待审核"
            }
            1->{
                "已同意"
            }
            3-> {
                "已同意"
            }
            2 -> {
                "已拒绝"
            }
            else -> {
                ""
            }
        }
    }

    override var name: String?
        get() = username
        set(value) {}
    override var headUrl: String?
        get() = headPortrait
        set(value) {}
    /**
     * Never null: without an inviter name it falls back to a fixed text, so the holder's invite
     * row is shown for every record.
     */
    override var invite: String?
        get() = if(!inviteName.isNullOrEmpty()) {
            "由$inviteName 邀请加入"
        }else{
            "扫描公司二维码加入"
        }
        set(value) {}
    /**
     * Returns null instead of a bare label when phone is missing, so the holder hides the row;
     * depart, email and position follow the same pattern.
     */
    override var phoneNum: String?
        get() = if(!phone.isNullOrEmpty()) {
            "手机号：$phone"
        }else{
            null
        }
        set(value) {}
    override var depart: String?
        get() = if(!departmentNames.isNullOrEmpty()) {
            "部门：$departmentNames"
        }else{
            null
        }
        set(value) {}
    override var email: String?
        get() = if(!workEmail.isNullOrEmpty()) {
            "邮箱地址：$workEmail "
        }else{
            null
        }
        set(value) {}
    override var position: String?
        get() = if(!positionName.isNullOrEmpty()) {
            "职位：$positionName "
        }else{
            null
        }
        set(value) {}
    /**
     * Compares reviewerId with the logged-in identifier. A match shows only the status label;
     * otherwise reviewerName goes in front, e.g. status 2 reviewed by another user gives
     * reviewerName followed by the status-2 text.
     */
    override var result: String
        get() = if(reviewerId == LocalIdentifier){
            getResultTemp()
        }else{
            "${reviewerName}${getResultTemp()}"
        }
        set(value) {}
    override var refuseMsgInfo: String?
        get() = if(!refuseMsg.isNullOrEmpty()) {
            "拒绝理由：$refuseMsg "
        }else{
            null
        }
        set(value) {}

    override var isProcessed: Boolean
        get() = status != 0
        set(value) {}

    override val holderMetaData: HolderMetaData<*, *>
        get() = OrgHolderFactories.joinCompanyFactory

    var identifier: String? = null
    var inviteCase: String? = null
    var positionName: String? = null
}
