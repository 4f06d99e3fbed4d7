/*
 * Holds a card type's code and name, both empty by default; the nested wrapper carries a list of
 * them.
 */
package com.rallato.clientapp.auth.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean

class AuthCardTypeBean : IApiBean {

    //卡类型编码
    var code: String = ""

    //卡类型名称
    var name: String = ""

    class AuthCardTypeWrapBean(override var data: List<AuthCardTypeBean>) :
        BeanList<AuthCardTypeBean>()

}
