/*
 * Data holder implementing IApiBean that groups an EssiHomeVO, a ReportOneLevelModel and three
 * optional URL strings, all null by default.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ReportIndustry(val essiHomeVO: EssiHomeVO? = null, val reportOneLevelModel: ReportOneLevelModel? = null,
                          val areaCompareUrl:String? = null,val areaReportUrl:String? = null,
                          val areaChartUrl: String? = null) : IApiBean
