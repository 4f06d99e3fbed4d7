/*
 * API bean holding a publish-date filter label and its KeyValue options, whose entries may be
 * null.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class PublishDate (
    /**
     * 发布日期类型
     */
    val label: String? = null,
    /**
     * 发布日期项
     */
    val list: List<KeyValue?>
):IApiBean
