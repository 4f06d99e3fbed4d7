/*
 * Data source for the content screen: submitAction emits a Boolean result for an action, and
 * fetchPage emits one page of holder items.
 */
package com.rallato.clientapp.me.content.content

import com.rallato.clientapp.common.common.PagingDataHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable

interface ContentRepository {
    fun submitAction(params: String): Observable<Boolean>
    fun fetchPage(
        pagingDataHelper: PagingDataHelper,
        params: Map<String, String>?
    ): Observable<List<HolderMetaDataProvider>>
}
