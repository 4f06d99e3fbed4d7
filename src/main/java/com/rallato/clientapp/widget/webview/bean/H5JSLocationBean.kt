/*
 * Location answer returned to a web page as JSON: country, province and city names and codes,
 * latitude and longitude as strings, and an address. alertAction starts at 0 and positionType at
 * 1.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 配合H5获取定位信息的接口，返回json结构
 */
class H5JSLocationBean : IApiBean {
    //国家
    var country: String? = null
    var countryCode: String? = null
    //省
    var province: String? = null
    var provinceCode: String? = null
    //市
    var city: String? = null
    var cityCode: String? = null
    //经纬度
    var bd_latitude: String? = null
    var bd_longitude: String? = null
    //地址
    var address: String? = null

    var alertAction: Int = 0

    var positionType: Int = 1
}
