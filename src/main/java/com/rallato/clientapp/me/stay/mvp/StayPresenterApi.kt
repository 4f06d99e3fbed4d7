/*
 * Operations a view calls on its presenter: submitting or checking params, paged company search,
 * and detaching.
 */
package com.rallato.clientapp.me.stay.mvp

import com.rallato.clientapp.common.common.PagingDataHelper

interface StayPresenterApi {

    fun commit(params: Map<String, Any?>, isCheck: Boolean)

    fun search(input: String, pagingDataHelper: PagingDataHelper)

    fun detach()
}
