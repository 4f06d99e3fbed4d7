/*
 * Holds one invitation or join request waiting for a company's approval, and turns its numeric
 * status into pending, passed and refused checks and a status icon. The nested wrapper carries it
 * as the data of a Bean.
 */
package com.rallato.work.apply.bean

import app.config.LoginProvider
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.work.R
import java.io.Serializable

/**
 * 功能作用：等待公司审核 model
 */
class WaitingCompanyApprovalModel : IApiBean, Serializable {

    // 0=待审核 1、3=同意 2=拒绝
    var status: Int = 0

    var inviteId: String = ""

    /**
     * 公司名称
     */
    var companyName: String = ""

    var inviteCase: String = ""

    /**
     * 时间
     */
    var inviteTime: String = ""

    var inviteePhone: String = ""

    var inviteeUserName: String = ""

    var inviterUserName: String = ""

    var companyId: String = ""

    var identityId :String = ""

    /**
     * 是否是当前公司
     */
    fun isInCurrentLoginCompany(): Boolean {
        // Returns false when companyId is empty or no user is logged in. Otherwise it compares
        // with the logged-in user's companyId.
        return companyId.isNotEmpty() && LoginProvider.provider.getLoginUser()?.companyId == companyId
    }

    fun isPending(): Boolean {
        return status == 0
    }

    fun isApplyPass(): Boolean {
        // Both codes 1 and 3 count as approved.
        return status == 1 || status == 3
    }

    fun isRefused(): Boolean {
        return status == 2
    }

    /**
     * 邀请状态图标
     */
    fun getStatusResId(): Int {
        // Pending (0) and unknown codes give 0, meaning no icon.
        return when (status) {
            1, 3 -> R.mipmap.icon_agree
            2 -> R.mipmap.icon_refused
            else -> 0
        }
    }

    /**
     * Carries one record as the data payload of a Bean.
     */
    class WrapperWaitingCompanyApprovalModel(
        override var data: WaitingCompanyApprovalModel,
    ) : Bean<WaitingCompanyApprovalModel>()

    /**
     * Lists every field except identityId.
     */
    override fun toString(): String {
        return "WaitingCompanyApprovalModel(inviteId='$inviteId', status=$status, companyName='$companyName', inviteCase='$inviteCase', inviteTime='$inviteTime', inviteePhone='$inviteePhone', inviteeUserName='$inviteeUserName', inviterUserName='$inviterUserName', companyId='$companyId')"
    }

}
