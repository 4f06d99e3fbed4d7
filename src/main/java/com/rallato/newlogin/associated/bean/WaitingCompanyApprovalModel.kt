/*
 * Describes one company invitation awaiting approval, with its status, the invite details and the
 * company. Every field defaults to 0 or an empty string instead of null. Because it is
 * Serializable, it can be put in a Bundle or an Intent extra.
 */
package com.rallato.newlogin.associated.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * 待审批企业信息
 */
@StabilityInferred(parameters = 0)
class WaitingCompanyApprovalModel : IApiBean, Serializable {
    var status: Int = 0
    var companyName: String = ""
    var inviteId: String = ""
    var inviteCase: String = ""
    var inviteTime: String = ""
    var inviteeUserName: String = ""
    var inviteePhone: String = ""
    var inviterUserName: String = ""
    var companyId: String = ""

    /**
     * This response wrapper carries a single invitation as its data.
     */
    @StabilityInferred(parameters = 0)
    class WrapperWaitingCompanyApprovalModel(override var data: WaitingCompanyApprovalModel) : Bean<WaitingCompanyApprovalModel>()
}
