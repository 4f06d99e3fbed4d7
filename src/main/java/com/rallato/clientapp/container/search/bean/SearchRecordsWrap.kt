package com.rallato.clientapp.container.search.bean

import com.rallato.clientapp.common.common.api.bean.Bean2

/**
 * Overrides data from Bean2 with the list of search records.
 */
class SearchRecordsWrap (override var data: List<SearchRecord>) : Bean2<SearchRecord>()
