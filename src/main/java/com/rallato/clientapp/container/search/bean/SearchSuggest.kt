/*
 * Groups suggested searches and history words. The backing field of wantSearchModels is
 * Java-transient, so serialization that honours transient fields skips it.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class SearchSuggest(
    val appAfterWantSearchModels: List<WantSearch>,
    val appBeforeWantSearchModels: List<WantSearch>,
    val historyWords: List<String>,
    @Transient
    var wantSearchModels: List<WantSearch>
) : IApiBean
