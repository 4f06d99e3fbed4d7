package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.BeanList

/**
 * Overrides data from BeanList with the list of search records.
 */
class SearchRecordsWrap (override var data: List<SearchRecord>) : BeanList<SearchRecord>()
