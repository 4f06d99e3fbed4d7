/*
 * Holds the result of submitting completed info: account, ticket, identifier, crmId and
 * collectPop, with companyId the only nullable field; Wrapper carries it as a Bean's data.
 */
package com.rallato.login.completeinfo.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CompleteSubmitResultBean(
    val account: String,
    val collectPop: Int,
    val crmId: String,
    val identifier: String,
    val ticket: String,
    val companyId:String?,
) : IApiBean {
    class Wrapper(override var data: CompleteSubmitResultBean) : Bean<CompleteSubmitResultBean>()

}
