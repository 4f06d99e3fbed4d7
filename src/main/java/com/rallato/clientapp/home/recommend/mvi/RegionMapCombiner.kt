/*
 * Builds a MapGeneratorParam from a MapReportData and a MapBean, adding the MapStyle fixed at
 * construction. Its (first, second) -> result shape matches the transform that combine takes for
 * two flows, and each call makes a new object.
 */
package com.rallato.clientapp.home.recommend.mvi

import com.rallato.clientapp.home.recommend.mapregion.MapBean
import com.rallato.clientapp.home.recommend.mapregion.MapReportData
import recommend.mapstyle.MapGeneratorParam
import recommend.mapstyle.MapStyle

internal class RegionMapCombiner(private val mapStyle: MapStyle): suspend (MapReportData, MapBean) -> MapGeneratorParam{

    override suspend fun invoke(reportData: MapReportData, regionData: MapBean): MapGeneratorParam {
        return MapGeneratorParam(reportData, regionData, mapStyle)
    }
}
