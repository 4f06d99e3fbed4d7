/*
 * Common contract for feed list items: each item reports its row view type.
 */
package com.rallato.clientapp.home.home.feed.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

interface Feed : IApiBean {

    val itemViewType: Int
}
