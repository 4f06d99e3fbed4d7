package com.rallato.clientapp.home.home.indicator

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * * @param address_code_city 城市code
 * * @param address_name_city 城市名称
 * * @param address_name_prov 省名称
 * * @param address_code_prov 省code
 * * @param address_name_dist 地区名称
 * * @param address_code_dist 地区code
 * * @param func_prov_name 项目所在省
 * * @param func_prov_code 项目所在省code
 * * @param func_city_name 项目所在城市
 * * @param func_city_code 项目所在城市code
 * * @param func_code 推荐功能code
 * * @param func_name 推荐功能名称
 */
data class EnterpriseRegionVO constructor(
    val address_code_city: String? = null,
    val address_name_city: String? = null,
    val address_name_prov: String? = null,
    val address_code_prov: String? = null,
    val address_name_dist: String? = null,
    val address_code_dist: String? = null,
    val func_prov_name: String? = null,
    val func_prov_code: String? = null,
    val func_city_name: String? = null,
    val func_city_code: String? = null,
    val func_code: String? = null,
    val func_name: String? = null,
) : IApiBean {
    /**
     * True only when none of the three recommendation codes (province, city, function) is set; the
     * address fields and all names are ignored, so a region holding only an address still counts
     * as empty.
     */
    fun isEmpty()=func_prov_code.isNullOrEmpty()&&func_city_code.isNullOrEmpty()&&func_code.isNullOrEmpty()
}
