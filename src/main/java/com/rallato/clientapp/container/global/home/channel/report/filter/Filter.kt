/*
 * Groups the optional filter sections an API response may carry; FilterFragment reads the
 * report_type and industry_algo lists from it to fill its dialog.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean

@StabilityInferred(parameters = 0)
data class Filter(
    val industry_algo: IndustryName? = null,
    val featured_tag: FeaturedTag? = null,
    val page_num: PageNum? = null,
    val report_type: ReportType? = null,
    val publish_date: PublishDate? = null,
) : IApiBean
