/*
 * Wraps a SearchSuggest so it can be handled as a Bean.
 */
package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class SearchSuggestWrap(override var data: SearchSuggest) : Bean<SearchSuggest>()
