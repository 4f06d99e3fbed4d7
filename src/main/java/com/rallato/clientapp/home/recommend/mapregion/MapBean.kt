/*
 * Map regions with a version string; regionList is empty unless supplied.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class MapBean(
    val regionList: List<MapRegion> = emptyList(),
    val version: String
) : IApiBean
