package com.rallato.clientapp.container.search.server

import com.rallato.clientapp.common.common.api.bean.Bean5

/**
 * Wraps the rank list in the Bean5 base type so it can pass through code that handles Bean5
 * generically.
 */
class WrapSearchHotRank(override var data: List<SearchHotRank>): Bean5<List<SearchHotRank>>()
