/*
 * Converts a router request field into another bean. It reads a CommonSelectPersonBean from the
 * request, copies its fields into a new OtherUserBean and answers that as a success.
 */
package com.rallato.clientapp.im

import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.greendao.temp_org.OtherUserBean
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/getCommonSelect2UserBean (personBean): answers the picked person as the
 * OtherUserBean the web pages take (its IM id, avatar, names and company).
 */
class IMServiceCommonSelect2UserBean : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        val person = request.getField(CommonSelectPersonBean::class.java, "personBean")
        // A missing personBean is answered with notFound rather than an empty bean, and nothing is
        // built.
        if (person == null) {
            listener?.onResult(RouterResponse.notFound(request))
            return
        }
        listener?.onResult(RouterResponse.success(OtherUserBean().apply {
            identifier = person.commonidentifier()
            headPortrait = person.commonHeadPortrait()
            nickname = person.commonRealNickname()
            username = person.commonRealUserName()
            // showName takes the same commonRealUserName value as username, so both fields carry
            // the real user name.
            showName = person.commonRealUserName()
            companyId = person.commonCompanyId()
            companyName = person.commonCompanyName()
        }))
    }
}
