package com.rallato.clientapp.widget.webview.bean

import com.google.gson.annotations.SerializedName
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 配合H5获取Cookie的接口，只能获取部分key
 */
class CookieBean(
    @SerializedName("sso-token")
    var token: String = "",
    var param_sign: String = "",
    var accessToken: String = "",
    var kZoneType: Int = 0
) : IApiBean
