/*
 * Holds the fields the DeepSeek banner card shows and opens, plus a mutable flag marking cached
 * copies.
 */
package com.rallato.clientapp.home.home.top.deepseek

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class DeepSeekBean(
    val title:String,
    val subtitle:String,
    val deepseekcontent:String,
    val placeholder:String,
    val url:String,
    val displayguide:Int,
):IApiBean{
    var isFromCache:Boolean =false
}
