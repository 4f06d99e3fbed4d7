package com.rallato.clientapp.container.search.server

import com.rallato.clientapp.common.common.api.bean.BeanAny

/**
 * Wraps the rank list in the BeanAny base type so it can pass through code that handles BeanAny
 * generically.
 */
class WrapSearchHotRank(override var data: List<SearchHotRank>): BeanAny<List<SearchHotRank>>()
