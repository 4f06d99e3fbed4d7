/*
 * Presenter contract for submitting an action, loading pages through a paging helper, and
 * detaching.
 */
package com.rallato.clientapp.me.content.content

import com.rallato.clientapp.common.common.PagingDataHelper

interface ContentPresenter {
    fun loadContent(params: String)
    fun loadPage(
        pagingDataHelper: PagingDataHelper,
        params: Map<String, String>?
    )
    fun detach()
}
