/*
 * Holds one risk category's count, type code and name, plus a transient selection flag.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class RiskType(val count: Int = 0, val type: Int = 0, val typeName: String = ""): IApiBean {
    @Transient
    var isSelect: Boolean = false
}
