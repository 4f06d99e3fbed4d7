/*
 * Carries two optional lists of filter values plus two mutable selection lists that start empty.
 */
package com.rallato.clientapp.container.global.home.channel.stand

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class StandFilterBean(
    val standard_status: List<String>? = null,
    val standard_type: List<String>? = null
) :IApiBean {
    /**
     * Declared in the body, so the data class's equals, hashCode and copy ignore both selection
     * lists.
     */
    val standard_status_select = arrayListOf<String>()
    val standard_type_select = arrayListOf<String>()
}
