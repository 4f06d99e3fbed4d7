/*
 * Classifies a user type code by exact string match; Wrapper carries the bean as a single Bean
 * payload.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 *
 * 用户类型
 *
 */
data class MeHomeInfoUserTypeBean(
    //用户类型
    val userTypeCode: String = ""
) : IApiBean {

    /**
     * 是否是内部用户
     */
    fun isInnerUser(): Boolean {
        // The comparison is exact and case-sensitive.
        return userTypeCode == "inner"
    }

    /**
     * 是否是普通用户
     */
    fun isOrdinaryUser(): Boolean {
        // Any code other than these two literals, including the empty default, makes both checks
        // false.
        return userTypeCode == "ordinary"
    }

    class Wrapper(data: MeHomeInfoUserTypeBean) : Bean<MeHomeInfoUserTypeBean>() {
        override var data: MeHomeInfoUserTypeBean = data
    }
}
