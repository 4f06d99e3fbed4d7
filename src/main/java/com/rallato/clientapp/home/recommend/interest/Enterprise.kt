/*
 * Describes one enterprise from the API, mostly as nullable strings; isConcern and label are var,
 * so they can be changed in place on a held item.
 */
package com.rallato.clientapp.home.recommend.interest

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class Enterprise(
    val companyLogo: String? = null,
    val companyShortName: String? = null,
    val company_name: String? = null,
    val dynamicContent: String? = null,
    val dynamicTitle: String? = null,
    val eid: String? = null,
    val esId: String? = null,
    var isConcern: Int = 0,
    var label: String? = null,
    val oper_name: String? = null,
    val rec_type: List<Any>? = null,
    val reg_capi: String? = null,
    val reg_capi_withunit: String? = null,
    val start_date: String? = null,
    val status: String? = null,
    val statusName: String? = null,
    val appUrl: String? = null
) : IApiBean  {

    /**
     * Declared in the body, isExposure starts false and is left out of the generated equals,
     * hashCode, copy and toString.
     */
    var isExposure = false

}
