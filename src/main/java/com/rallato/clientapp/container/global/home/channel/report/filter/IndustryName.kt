/*
 * API bean pairing an industry filter label with its KeyValue options, whose entries may be null.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class IndustryName (
    /**
     * 产业筛选类型
     */
    val label: String? = null,
    /**
     * 产业筛选项
     */
    val list: List<KeyValue?>
):IApiBean
