/*
 * A single option from the API: a value paired with its display name.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class KeyAndValueDataModel(
    val value: String,
    val name: String
) : IApiBean
