/*
 * Shows a fixed failure message and makes the whole view clickable to run the bound item's
 * onErrorAction; a null action makes the click do nothing.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import com.rallato.clientapp.search.bridge.policyhome.bean.ErrorData
import com.rallato.clientapp.search.bridge.policyhome.tab.view.ErrorView

class ErrorViewHolder(errorView: ErrorView) : FeedViewHolder<ErrorView, ErrorData>(errorView) {
    override fun bindData(data: ErrorData) {
        view.showMessage("数据获取失败，请检查网络状况")
        view.setOnClickListener {
            data.onErrorAction?.invoke()
        }
    }
}
