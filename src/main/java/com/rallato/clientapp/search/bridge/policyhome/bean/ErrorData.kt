/*
 * A feed item for a failed load; a caller may attach onErrorAction as its retry callback.
 */
package com.rallato.clientapp.search.bridge.policyhome.bean

import app.tracking.HomeCardType

class ErrorData constructor(msg: String = "数据加载失败，点击重试") : Feed {

    override fun getItemViewType(): Int = HomeCardType.ERROR.ordinal

    var onErrorAction: (() -> Unit)? = null
}
