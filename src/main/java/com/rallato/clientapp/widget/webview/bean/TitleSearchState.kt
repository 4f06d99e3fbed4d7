/*
 * Title search settings: a hint, a URL, and a switch that openSwitch treats as on only when isOpen
 * is "1".
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class TitleSearchState : IApiBean {

    var isOpen: String? = null
    var searchUrl: String = ""
    var searchHint: String = ""

    fun openSwitch(): Boolean = isOpen == "1"

}
