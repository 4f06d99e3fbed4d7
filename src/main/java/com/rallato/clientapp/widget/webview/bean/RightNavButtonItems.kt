/*
 * Wraps the list of ButtomItem buttons for the top-right corner of the page, starting empty.
 */
package com.rallato.clientapp.widget.webview.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * 给H5右上角按钮的最外面一层
 */
class RightNavButtonItems : IApiBean {
    var rightNavButtonItems: MutableList<ButtomItem> = mutableListOf()

}
