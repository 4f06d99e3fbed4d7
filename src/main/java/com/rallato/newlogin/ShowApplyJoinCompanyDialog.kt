package com.rallato.newlogin

import com.rallato.newlogin.associated.ChooseIdentityAlertDialog
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 申请加入企业弹窗（选择身份）
 */
class ShowApplyJoinCompanyDialog : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        ChooseIdentityAlertDialog(
            context,
            request.getString("companyName").orEmpty(),
            request.getString("companyId").orEmpty()
        ).show()
        listener?.onResult(RouterResponse.success())
    }
}
