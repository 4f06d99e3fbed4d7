/*
 * Builds one paged request for a resource list and turns its response into a flow of display
 * items. getInfoFlow reads the next page number and page size from the given PagingHelper,
 * requests that page through a signed call, and parses the body as ResourceManagerVOWreapBean on
 * the IO dispatcher. It then binds the result back to the same helper and emits the page's records
 * with two display flags reset.
 */
package com.rallato.clientapp.home.home.garbage.mvi

import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.bean.ResourceManagerVOWreapBean
import com.rallato.clientapp.home.home.garbage.adapter.PagingHelper
import com.rallato.clientapp.home.home.garbage.adapter.bindPagingData
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class GarbageApi {

    @Suppress("MemberVisibilityCanPrivate")
    private val path = "/qzd-bff-app/qzd/v1/resource/new/page/findPageForApp/16/1/10"

    @Suppress("PrivatePropertyName") private val signedPath = DownloadKeyUtils.sign(path)

    fun getInfoFlow(pagingDataHelper: PagingHelper): Flow<List<HolderMetaDataProvider>> {
        val page = pagingDataHelper.getNextPage()
        val size = pagingDataHelper.pageSize

        // Page and size come from the helper, so with next page 3 and size 10 the request path
        // ends in /16/3/10.
        val s = "/qzd-bff-app/qzd/v1/resource/new/page/findPageForApp/16/$page/$size"

        val flow = createApi()
            .getSigned(s, emptyMap(), "2")
            .asSafeFlow(ResourceManagerVOWreapBean::class.java)
            .flowOn(Dispatchers.IO)
            .bindPagingData(pagingDataHelper)
            .map { it.data.records }
            .onEach { list->
                list.forEach {
                    it.isShowShielding = 0
                    it.everyOne = true
                }
            }


        return flow
    }

}
