package com.rallato.clientapp.org.userdetail.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @Package: com.rallato.clientapp.org.userdetail.bean
 * @Description: IM 用户简单信息
 */
class UserSimpleInfo : IApiBean {
    var companyId: String? = null //	企业方ID	 string
    var username: String? = null //	用户名	 string
    var identifier: String? = null //	用户标识	 string
    var companyName: String? = null //	公司名称   string
    var headPortrait: String? = null //	头像	 string
    var signature: String? = null //	用户签名	 string
    var industryName: String? = null //	行业	 string
    var nickname: String? = null //	昵称	 string

    /**
     * Unlike the other wrapper, data is non-null, so a UserSimpleInfo must always be supplied.
     */
    class UserSimpleInfoWrapperBean(data: UserSimpleInfo) : Bean<UserSimpleInfo>() {
        override var data: UserSimpleInfo = data
    }
}
