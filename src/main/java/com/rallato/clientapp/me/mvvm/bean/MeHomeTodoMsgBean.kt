/*
 * Holds one to-do message with a default for every field; the nested Wrapper carries a single
 * message as the data of a Bean.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

data class MeHomeTodoMsgBean(
        var creationDate:Long=0,
        var msgId:String="",
        var msgType:Int=0,
        var title:String=""
)  : IApiBean {

    class Wrapper(
            override var data: MeHomeTodoMsgBean
    ) : Bean<MeHomeTodoMsgBean>()
}
