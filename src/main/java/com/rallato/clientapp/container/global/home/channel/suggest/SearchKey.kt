/*
 * Suggested search term; line is transient, so serialization skips it.
 */
package com.rallato.clientapp.container.global.home.channel.suggest

import com.rallato.clientapp.common.common.api.bean.IApiBean

class SearchKey(val matchLabel: String?, val query: String?, val dataType: String?): IApiBean {
    @Transient
    var line = 0
}
