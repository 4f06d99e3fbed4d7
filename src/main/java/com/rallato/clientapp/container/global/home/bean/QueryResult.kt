/*
 * Holds the Associative2Card entries of a query result in querys.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

class QueryResult(val querys: List<Associative2Card>) : IApiBean
