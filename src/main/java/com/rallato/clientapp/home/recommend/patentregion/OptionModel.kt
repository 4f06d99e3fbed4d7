/*
 * Chart data from the API; the view holder uses legend and series entries 0 and 1 for the column
 * and line.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class OptionModel(
    val legendData: List<String>? = null,
    val number: Int = 0,
    val series: List<Sery>? = null,
    val type: String? = null,
    val xaxisData: List<String>? = null
) : IApiBean
