/*
 * Holds a user's identifier, phone number and company id, each defaulting to empty. The nested
 * wrapper carries one model as a Bean's data.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class UserPhoneModel : IApiBean {

    //用户id
    var identifier: String = ""

    //用户手机号
    var phone: String = ""

    //公司id
    var companyId: String = ""

    class UserPhoneModelWrapperBean(data: UserPhoneModel) : Bean<UserPhoneModel>() {
        override var data: UserPhoneModel = data
    }
}
