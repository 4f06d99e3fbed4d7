/*
 * List payload that adds one nullable string field, expansion1, on top of ListX.
 */
package com.rallato.clientapp.im.api.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListX

open class ReListX<T : IApiBean> : ListX<T>(), IApiBean{
    var expansion1: String? = ""
}
