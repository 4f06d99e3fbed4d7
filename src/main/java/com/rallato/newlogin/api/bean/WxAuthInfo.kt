/*
 * Holds five non-null account strings; as a data class it compares by value.
 */
package com.rallato.newlogin.api.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class WxAuthInfo(
    val unionId: String,
    val userName: String,
    val userIcon: String,
    val openId: String,
    val token: String
) : IApiBean
