/*
 * Data class holding an address with numeric latitude and longitude, all null by default.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class JsLocationBean(
    var address: String?=null,
    var latitude: Double?=null,
    var longitude: Double?=null
):IApiBean
