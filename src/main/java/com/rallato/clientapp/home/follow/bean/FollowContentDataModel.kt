/*
 * Holds nullable fields that all default to null, so any subset can be supplied; dynamicModuleList
 * nests DynamicModule items.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FollowContentDataModel(
    val class1Name: String? = null,
    val dynamicLabel: String? = null,
    val dynamicTypeName: String? = null,
    val riskOrSentiment: Int? = null,
    val class1: String? = null,
    val class2: String? = null,
    val dynamicModuleList: List<DynamicModule>? = null
) : IApiBean
