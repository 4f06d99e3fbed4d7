/*
 * Search-highlight state that a chat message bean can carry.
 */
package com.rallato.clientapp.im.chat.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/***
 * 搜索聊天消息中，标亮的属性
 */
interface ImMsgSpanColor:IApiBean{
    //是否高亮
    var highLight:Boolean

    var searchKey:String

    fun highLight3Second()
}
