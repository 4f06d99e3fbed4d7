/*
 * Holds the filter selection returned by the API as codes and names for province, city, district
 * and the essi1 and essi2 fields, and turns the names into labels for the two filter buttons.
 */
package com.rallato.clientapp.home.recommend.patentregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * An empty name counts as unset, so each label falls through to the next field and then to the
 * fixed default.
 */
data class EssiHomeVO(
    var address_code_city: String? = null,
    var address_code_dist: String? = null,
    var address_code_prov: String? = null,
    var address_name_city: String? = null,
    var address_name_dist: String? = null,
    var address_name_prov: String? = null,
    var essi1: String? = null,
    var essi1_name: String? = null,
    var essi2: String? = null,
    var essi2_name: String? = null,
) : IApiBean {
    /** 地区筛选按钮显示文本：区 > 市 > 省 > 默认"全国" */
    fun getAddressText() =
        address_name_dist?.takeIf { it.isNotEmpty() }
            ?: address_name_city?.takeIf { it.isNotEmpty() }
            ?: address_name_prov?.takeIf { it.isNotEmpty() }
            ?: "全国"

    /** 业务筛选按钮显示文本：二级 > 一级 > 默认"不限产业" */
    fun getIndustryText() =
        essi2_name?.takeIf { it.isNotEmpty() }
            ?: essi1_name?.takeIf { it.isNotEmpty() }
            ?: "不限产业"
}
