/*
 * An API bean with nullable detail type and url, plus a nested wrapper that exposes a possibly
 * null model through BeanNullable's data.
 */
package com.rallato.clientapp.im.common.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

class UserDetailTypeModel : IApiBean {
    var detailType: Int? = null
    var url: String? = null

    class WrapperUserDetailTypeModel(data: UserDetailTypeModel?) : BeanNullable<UserDetailTypeModel>() {
        override var data = data
    }
}
