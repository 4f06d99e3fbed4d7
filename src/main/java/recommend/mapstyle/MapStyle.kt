package recommend.mapstyle

/**
 * 大地图不同样式【省/直辖市/直辖市下区域/直辖县/直辖县内县级市/海外】 *
 * */
sealed interface MapStyle {

    /**
     * 省份样式（一级）
     * */
    object ProvinceOnlyStyle : MapStyle

    /**
     * cityName为“直辖县级”且无区县
     * */
    object ZhiXiaCityStyle : MapStyle

    /**
     * 区/县（二级）
     * */
    data class District(val districtName: String) : MapStyle

    /**
     * 直辖市下的区（二级）
     * */
    data class ZhiXiaCityDistrict(val districtName: String) : MapStyle

    /**
     * 直辖县下的县级市（二级）
     * */
    data class ZhiXiaCountyNext(val nextName: String) : MapStyle

    /**
     * provinceName带市或是“特别行政区/台湾省”，且无区县 *
     * */
    object OverseasStyle : MapStyle

    /**
     * 不支持的地图样式 *
     * */
    object UnsupportedStyle : MapStyle

    /**
     * 未知样式 【provinceName为空】 *
     * */
    object UnknownStyle : MapStyle
}
