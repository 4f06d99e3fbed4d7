/*
 * Response data: whether the user exists, plus the account string.
 */
package com.rallato.clientapp.me.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class SmsInfoBean : IApiBean {
    //账号状态
    var existUser : Boolean = false
    //账号信息
    lateinit var account :String
}
