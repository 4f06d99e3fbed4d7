/*
 * Serializable config describing a search dialog: titles, the URLs for history requests, clearing
 * and searching, which labels to show, and the front-end callback method name.
 */
package com.rallato.clientapp.widget.webview.dialog

import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class CompanyCustomConfigBean : IApiBean, Serializable {
    var title: String? = null // 默认title
    var isShowHistory: Int = 0 // 1:展示  0:不展示
    var historyTitle: String? = null // 历史标题名称
    var searchKey: String? = null  // 搜索参数key
    var historyClearUrl: String? = null  // 删除历史记录url
    var historyReqUrl: String? = null  // 请求历史记录数据url
    var historyListLabelStr: String? = null  // 历史记录展示的labels
    var searchListUrl: String? = null  // 向后台请求搜索的数据url
    var searchListLabelStr: String? = null  // 搜索展示的labels
    var callBackMethod: String? = null  // 给前端回调的方法
    /**
     * True only when isShowHistory is exactly 1; any other value hides history.
     */
    val isShowHistoryView : Boolean
        get() {
            return  isShowHistory == 1
        }
}
