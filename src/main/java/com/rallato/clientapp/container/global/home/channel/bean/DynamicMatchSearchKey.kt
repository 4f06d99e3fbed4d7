/*
 * Carries one keyed group with title, icon and link, plus a nullable list of value entries.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class DynamicMatchSearchKey : IApiBean{
    var code:String? = null
    var title:String? = null
    var icon:String? = null
    var appUrl:String? = null
    var values:ArrayList<DynamicMatchSearchValue>? = null
}
