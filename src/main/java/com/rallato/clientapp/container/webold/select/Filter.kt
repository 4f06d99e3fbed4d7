/*
 * One filter entry from the response. isSelect is client-side state, set by the view model.
 */
package com.rallato.clientapp.container.webold.select

import com.rallato.clientapp.common.common.api.bean.IApiBean

class Filter(
    val ifLogin: Int = 0, val name: String? = null,
    val path: String? = null, val ifCurrent: Int = 0
) : IApiBean {
    var isSelect = false
}
