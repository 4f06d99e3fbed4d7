/*
 * API bean for one filter option: a filtering code and a display name, compared by value.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class KeyValue (
    /**
     * 编号（用于筛选）
     */
    val code: String? = null,
    /**
     * 名称
     */
    val name: String? = null
):IApiBean
