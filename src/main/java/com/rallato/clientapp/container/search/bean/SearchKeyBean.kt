/*
 * Holds one titled group of search keys. Only showClearBt can change after construction, and data
 * may be null.
 */
package com.rallato.clientapp.container.search.bean

import app.search6.TitleStyle
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean

data class SearchKeyBean(
    val name: String,
    var showClearBt: Boolean,
    val data: List<SearchKeyItemBean>?,
    val isFirstRow: Boolean = false,
    val searchStyle: TitleStyle = TitleStyle.BLACK_TITLE_WHITE_BACKGROUND
) : IApiBean
