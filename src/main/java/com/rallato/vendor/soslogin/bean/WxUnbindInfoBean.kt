/*
 * Holds four nullable fields, updated, updateBy, an Int id and unionid, all defaulting to null;
 * Wrapper nests an instance as BeanIps data.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanIps
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
data class WxUnbindInfoBean (
    val updated: String? = null,
    val updateBy: String? = null,
    val id: Int? = null,
    val unionid: String? = null
): IApiBean {
    @StabilityInferred(parameters = 0)
    class Wrapper(override var data: WxUnbindInfoBean): BeanIps<WxUnbindInfoBean>()
}
