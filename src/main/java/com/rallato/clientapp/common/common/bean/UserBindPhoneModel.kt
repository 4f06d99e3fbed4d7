/*
 * Carries two phone numbers, unverified telB and verified telX, with a nested wrapper holding one
 * instance as nullable data.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class UserBindPhoneModel:IApiBean {
    /**
     * 未认证手机
     */
    var telB: String? = null
    /**
     * 认证手机
     */
    var telX: String? = null

    class WapperUserBindPhoneModel(override var data: UserBindPhoneModel?):BeanNullable<UserBindPhoneModel>()
}
