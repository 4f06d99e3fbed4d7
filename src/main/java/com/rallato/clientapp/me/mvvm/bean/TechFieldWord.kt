/*
 * Holds an API bean of three optional strings, including a keyword and an app URL.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class TechFieldWord(val outnum: String? = null,
                         val appUrl: String? = null,
                         val keyword: String? = null) : IApiBean
