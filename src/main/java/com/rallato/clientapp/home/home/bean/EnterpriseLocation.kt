/*
 * Carries an enterprise's province, city and district as code and name pairs, plus optional
 * tipFlag and credit_no that default to null.
 */
package com.rallato.clientapp.home.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class EnterpriseLocation(
    val address_code_city: String?,
    val address_name_city: String?,
    val address_name_dist: String?,
    val address_code_dist: String?,
    val address_code_prov: String?,
    val address_name_prov: String?,
    val tipFlag: Int? = null,
    val credit_no: String? = null
) : IApiBean
