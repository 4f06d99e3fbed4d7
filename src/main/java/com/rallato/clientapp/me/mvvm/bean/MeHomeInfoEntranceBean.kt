/*
 * Describes one avatar entry point with its text, target url, icon and label icon, every field
 * nullable and mutable; Wrapper passes it as a single Bean payload.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 用户信息 头像入口
 */
data class MeHomeInfoEntranceBean(
    //名称
    var text: String? = null,
    //跳转链接
    var url: String? = null,
    //图标
    var icon: String? = null,
    //标签图标
    var labelIcon: String? = null
):IApiBean {

    class Wrapper(data: MeHomeInfoEntranceBean): Bean<MeHomeInfoEntranceBean>(){
        override var data: MeHomeInfoEntranceBean = data
    }
}
