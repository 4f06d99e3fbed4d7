/*
 * Base for opening a new view: url, a closeCurrent string, and extendParam typed by subclasses.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

abstract class OpenNewViewBean<T> : IApiBean {

    var url: String? = null
    var extendParam: T? = null

    var closeCurrent: String? = null

}
