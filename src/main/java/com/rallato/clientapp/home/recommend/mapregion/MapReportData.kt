/*
 * Response data for a map report, with optional level and overview parts; Wrapper is the Bean
 * envelope carrying it.
 */
package com.rallato.clientapp.home.recommend.mapregion

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class MapReportData(
        val levelModel: LevelModel?,
        val overviewModel: OverviewModel?
) : IApiBean {
    class Wrapper(
            override var data: MapReportData
    ) : Bean<MapReportData>()
}
