/*
 * Holds subsidy details for calendar entries: default text, a first value and an optional maximum
 * amount.
 */
package com.rallato.clientapp.me.mvvm.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class ProjectSubsidy(



    /**
     * 默认内容
     */
    val defaultContent: String?,
    val first: Int,
    val maxSubsidyMoney: Float?
) : IApiBean
