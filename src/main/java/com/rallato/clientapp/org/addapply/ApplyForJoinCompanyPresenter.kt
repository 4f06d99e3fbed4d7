package com.rallato.clientapp.org.addapply

import com.rallato.clientapp.common.common.PagingDataHelper
import op.BaseMvpView
import app.signature.viewmodel.StateView

/**
 * 申请加入企业
 */
interface ApplyForJoinCompanyPresenter : BaseMvpView {

    /**
     * 获取申请加入企业列表
     */
    fun loadApplyList(iStateView: StateView?, pagingDataHelper: PagingDataHelper, companyId: String, reviewerType: String, status: String?)

    /**
     * 审核邀请
     * @param inviteId 邀请ID
     * @param status 审核状态: 1-同意申请 2-拒绝申请
     * @param refuseMsg 拒绝理由
     */
    fun reviewInvite(iStateView: StateView?, inviteId: String, status: String, refuseMsg: String? = null)

}
