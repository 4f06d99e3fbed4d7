/*
 * API bean holding the report-type and hottest-highlights filter label with its KeyValue options,
 * whose entries may be null.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ReportType (
    /**
     * 报告类型与最热精华类型
     */
    val label: String? = null,
    /**
     * 报告类型与最热精华项目
     */
    val list: List<KeyValue?>
):IApiBean
