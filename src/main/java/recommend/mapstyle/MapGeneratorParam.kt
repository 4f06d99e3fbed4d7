package recommend.mapstyle

import com.rallato.clientapp.home.recommend.mapregion.MapBean
import com.rallato.clientapp.home.recommend.mapregion.MapReportData

/**
 * Map生成业务环节所需数据 *
 * */

data class MapGeneratorParam(
    val mapReportData: MapReportData,
    val mapBean: MapBean,
    val mapStyle: MapStyle
)
