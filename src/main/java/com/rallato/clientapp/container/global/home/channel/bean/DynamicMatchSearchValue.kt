/*
 * Holds one value entry of a key group: an id, its text and an optional link.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class DynamicMatchSearchValue : IApiBean {
    var id:String? = null
    var value:String? = null
    var appUrl:String? = null
}
