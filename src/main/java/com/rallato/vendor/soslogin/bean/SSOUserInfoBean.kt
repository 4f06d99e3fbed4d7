/*
 * Declares an IApiBean with no fields; WrapperSSOUserInfoBean nests an instance as the data of a
 * BeanIps.
 */
package com.rallato.vendor.soslogin.bean

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.BeanIps
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 1)
class SSOUserInfoBean(): IApiBean {
    @StabilityInferred(parameters = 0)
    class WrapperSSOUserInfoBean(override var data: SSOUserInfoBean): BeanIps<SSOUserInfoBean>()
}
