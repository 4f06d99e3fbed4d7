/*
 * Lists the data keys a web page requests, and the callback method used to return them.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * H5要获取的数据key
 */
class H5GetData : IApiBean {

    var callBackMethod: String? = null
    var keys: List<String>? = null

}
