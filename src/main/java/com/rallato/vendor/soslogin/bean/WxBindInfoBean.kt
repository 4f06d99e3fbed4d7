/*
 * Holds a nullable wx flag that defaults to false, so null and false stay distinct, plus nullable
 * nickname and identifier strings; Wrapper nests it as BeanIps data.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanIps
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
data class WxBindInfoBean (
    val wx: Boolean?   = false,
    val nickname: String? = null,
    val identifier: String? = null
): IApiBean {
    @StabilityInferred(parameters = 0)
    class Wrapper(override var data: WxBindInfoBean): BeanIps<WxBindInfoBean>()
}
