/*
 * Carries the current user's name, which may be null, in a nullable wrapper, so the response data
 * may also be missing.
 */
package com.rallato.clientapp.management.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @description 当前用户信息
 * */
class UserInfoModel : IApiBean {
    var username: String? = null // 用户名

    class UserInfoModelWrapper(override var data: UserInfoModel?) : BeanNullable<UserInfoModel>()
}
