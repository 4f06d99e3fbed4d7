/*
 * Feed item shown when there is no data or a load fails, with a message, an image resource and an
 * optional retry callback.
 */
package com.rallato.clientapp.home.home.feed.bean

import app.listitem3.ListItemType
import com.rallato.clientapp.home.R

/**
 * 这是一个Feed类型，用于在无数据或请求失败展示异常Item布局
 */
class ErrorOrEmpty(val msg: String = "数据加载失败，点击重试", val resId: Int = R.mipmap.commonui_empty_error_network, val callBack: (() -> Unit)? = null) : Feed {

    override val itemViewType: Int
        get() = ListItemType.ERROR_EMPTY.ordinal
}
