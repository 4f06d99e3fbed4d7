/*
 * Holds an optional company name, credit code and eid as an API bean.
 */
package com.rallato.clientapp.home.recommend.switch_

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class CompanyInfo(
    val companyName: String? = null,
    val creditCode: String? = null,
    val eid: String? = null,
) : IApiBean
