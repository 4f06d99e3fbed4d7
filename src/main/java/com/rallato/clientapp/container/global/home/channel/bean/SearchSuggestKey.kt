/*
 * Suggestion entry from search: a search key, an integer type and a word, all nullable.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchSuggestKey(
    val searchKey: String?,
    val type: Int?,

    val word: String?,

) : IApiBean
