/*
 * Wraps a QueryResult in the shared Bean envelope through data.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.Bean

class WrapQueryResult(override var data: QueryResult) : Bean<QueryResult>()
