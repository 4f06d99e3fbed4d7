/*
 * Holds a detail-type code and a URL, with a nested wrapper that exposes a possibly null instance
 * through the data property it overrides from BeanNullable.
 */
package com.rallato.clientapp.org.userdetail.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Package: com.rallato.clientapp.org.userdetail.bean
 * @Description: 获取分享url：根据电话或者邮件等
 */
class UserDetailTypeModel : IApiBean {
    /**
     * detailType: 0: 正常授权查看，
     * 1: 没有授权查看
     * 2: 未激活
     * 3：未被分享
     */
    var detailType: Int? = null
    var url: String? = null

    class WrapperUserDetailTypeModel(data: UserDetailTypeModel?) : BeanNullable<UserDetailTypeModel>() {
        /**
         * Starts as the constructor argument and can be reassigned later, including to null.
         */
        override var data: UserDetailTypeModel? = data
    }
}
