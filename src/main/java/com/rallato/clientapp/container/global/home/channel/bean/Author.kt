package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 作者
 */
data class Author(val author: String? = null): IApiBean {
}
