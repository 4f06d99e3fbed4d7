/*
 * Serves search data for one channel code. History is stored locally per user identifier from the
 * login provider, while hot services and popular keys are fetched from the backend and mapped into
 * list items. Keys from fetchSearchKeys and from history both get the white full holder meta for
 * display.
 */
package app.search4

import android.app.Application
import android.util.ArrayMap
import app.debug.UrlConfig
import com.rallato.clientapp.common.common.bean.HotSearchBean
import com.rallato.clientapp.common.container.search.bean.RecommendHotServiceBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.greendao.curd.SearchItemBeanDaoCRUD
import com.rallato.greendao.history.SearchItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import io.reactivex.Observable
import app.config.LoginProvider
import network2.HttpClient
import op.BaseModel

/**
 * 搜索数据仓库。
 */
class SearchDataRepository(
    private val application: Application,
    private var channelCode: String
) : BaseModel(), SearchDataSource {

    /**
     * Resolved on first use, so creating the repository does not touch the login provider.
     */
    private val service: LoginProvider by lazy { createService() }

    override fun saveSearchHistory(searchKey: String): SearchItem {
        // The user identifier and the fixed 1 tie the row to the same user and history type that
        // fetchSearchHistory reads back.
        val searchItem = SearchItem(searchKey, service.getIdentifier(), 1)
        SearchItemBeanDaoCRUD.getInstance(application).addSearchHistory(searchItem)
        return searchItem
    }

    override fun fetchHotServices(): Observable<RecommendHotServiceBean> {
        val param = ArrayMap<String, String>(1)
        param["channelCode"] = channelCode
        val url = "/qzd-bff-app/qzd/cms/hot/consult/app/list"
        return HttpClient.parseResponse(
            HttpClient.api()
                .request(url, param),
            type = RecommendHotServiceBean.WrapperRecommendHotServiceBean::class.java
        ).map {
            // Items are numbered from 1 in list order, so the third entry gets sort 3 and is
            // marked to show its index; a null list is left as is.
            it.data.hotConsoleList?.forEachIndexed { index, hotServiceRecommendBean ->
                val position = index + 1
                hotServiceRecommendBean.sort = position
                hotServiceRecommendBean.localIsShowIndex = true
            }
            it.data
        }
    }

    override fun fetchSearchKeys(): Observable<List<SearchKeyItemBean>> {
        return fetchPopularSearches("1", channelCode, CommonBgTextHolderMetas.getWhiteFullMeta())
    }

    override fun fetchSearchHistory(): Observable<List<SearchKeyItemBean>> {
        // fromArray on a single list emits that whole list once, and each stored key becomes an
        // item with the white full meta.
        return Observable.fromArray(
            SearchItemBeanDaoCRUD.getInstance(application)
                .searchHistory(1, service.getIdentifier())
        ).map { list ->
            list.map { SearchKeyItemBean(it.searchKey, CommonBgTextHolderMetas.getWhiteFullMeta()) }
                .toList()
        }
    }

    override fun clearSearchHistory() {
        SearchItemBeanDaoCRUD.getInstance(application).deleteAllMessage(1)
    }

    companion object {
        private fun createService(): LoginProvider = LoginProvider.providerHelper.provider

        /**
         * Shared popular-key query: searchType and channelCode go as query parameters, and each
         * returned name becomes an item with the given holder meta.
         */
        fun fetchPopularSearches(
            searchType: String,
            channelCode: String,
            holderMetaData: HolderMetaData<*, *>
        ): Observable<List<SearchKeyItemBean>> {
            val param = ArrayMap<String, String>(2)
            param["searchType"] = searchType
            param["channelCode"] = channelCode
            val url = UrlConfig.buildBffPath("qzd/v1/search/getPopularSearchList")
            return HttpClient.parseResponse(
                HttpClient.api().query(url, param),
                type = HotSearchBean.HotSearchWrapperBean::class.java
            ).map { hotSearchWrapperBean ->
                hotSearchWrapperBean.data.map { SearchKeyItemBean(it.searchName, holderMetaData) }
                    .toList()
            }
        }
    }
}
