/*
 * Response wrapper whose data starts as an empty ListSearch, so data is not null before it is
 * populated.
 */
package com.rallato.clientapp.common.common.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

class ListSearchWrapBean : Bean<ListSearch>(), IApiBean {
    override var data: ListSearch = ListSearch()
}
