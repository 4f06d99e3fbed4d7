/*
 * A key and value pair, both nullable and defaulting to null, typed as an IApiBean.
 */
package com.rallato.recommend.company.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class RecommendCompanyItem(
    val key: String? = null,
    val value: String? = null
) : IApiBean
