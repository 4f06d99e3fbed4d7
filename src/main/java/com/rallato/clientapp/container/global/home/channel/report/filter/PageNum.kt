/*
 * API bean holding a page-count filter label and its KeyValue options, whose entries may be null.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class PageNum (
    /**
     * 页码类型
     */
    val label: String? = null,
    /**
     * 页码筛选项

     */
    val list: List<KeyValue?>
):IApiBean
