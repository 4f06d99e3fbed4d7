/*
 * Holds the province, city and county names and codes sent as the location parameter when a page
 * is opened; the secondary constructor copies them from a RegionBean.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean

/**
 * 跳转页面时携带的location参数结构
 */
class AreaBean() : IApiBean {
    //省
    var provinceName: String? = null
    var provinceCode: Int? = null
    //市
    var cityName: String? = null
    var cityCode: Int? = null
    //县
    var regionName: String? = null
    var regionCode: Int? = null

    constructor(regionBean: RegionBean) : this() {
        this.provinceName = regionBean.provinceName
        // A zero id becomes null, so provinceId 0 leaves provinceCode unset while the name is
        // still copied; city and area ids work the same way.
        this.provinceCode = regionBean.provinceId.takeIf { it != 0 }
        this.cityName = regionBean.cityName
        this.cityCode = regionBean.cityId.takeIf { it != 0 }
        this.regionName = regionBean.areaName
        this.regionCode = regionBean.areaId.takeIf { it != 0 }
    }
}
