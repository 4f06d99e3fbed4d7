/*
 * Keeps the searched keywords for one search type, scoped to the signed-in user by LoginProvider's
 * identifier, and fetches that type's popular keywords from the server. Keywords are written to
 * and read from the local SearchItem store through SearchItemBeanDaoCRUD. History reads run off
 * the main thread and are delivered back on it.
 */
package search2

import android.app.Application
import app.config.LoginProvider
import app.search3.mapHotSearches
import app.search3.mapSearchItemsToKeys
import com.rallato.clientapp.common.common.bean.HotSearchBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.greendao.curd.SearchItemBeanDaoCRUD
import com.rallato.greendao.history.SearchItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network2.HttpClient
import op.BaseModel

/**
 * 抽象搜索历史数据源
 */
abstract class AbstractSearchHistory<ITEM_DATA : HolderMetaDataProvider>(
    private var application: Application,
    private var searchType: Int
) : BaseModel(), SearchDataSource<ITEM_DATA> {

    /**
     * Runs synchronously against the database; observeSearchHistory moves the call to the io
     * scheduler.
     */
    private fun searchHistoryList(): List<SearchItem> {
        return SearchItemBeanDaoCRUD.getInstance(application)
            .searchHistory(
                searchType,
                LoginProvider.provider.getIdentifier()
            )
    }

    override fun saveSearchKey(searchKey: String): SearchItem? {
        val item = SearchItem(
            searchKey,
            LoginProvider.provider.getIdentifier(),
            this.searchType
        )
        SearchItemBeanDaoCRUD.getInstance(application).addSearchHistory(item)
        return item
    }

    /**
     * Unlike saveSearchKey, this stores the keyword under search type 1 whatever this source's
     * searchType is, and it never returns null.
     */
    fun recordSearchKey(searchKey: String): SearchItem {
        val item = SearchItem(
            searchKey,
            LoginProvider.provider.getIdentifier(),
            1
        )
        SearchItemBeanDaoCRUD.getInstance(application).addSearchHistory(item)
        return item
    }

    override fun fetchHotSearchList(): Observable<List<SearchKeyItemBean>> {
        val request = HttpClient.requests().create(
            "/qzd-bff-app/qzd/v1/search/getPopularSearchList",
            mapOf("searchType" to searchType.toString())
        )
        // The request carries searchType as a string, so 3 is sent as "3". mapHotSearches maps the
        // response wrapper to keyword items.
        return HttpClient.execute(request, HotSearchBean.HotSearchWrapperBean::class.java).mapHotSearches()
    }

    override fun observeSearchHistory(): Observable<List<SearchKeyItemBean>> {
        return Observable.fromCallable(::searchHistoryList)
            .mapSearchItemsToKeys()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun clearSearchHistory() {
        // Deletes by searchType alone and runs on the calling thread.
        SearchItemBeanDaoCRUD.getInstance(application).deleteAllMessage(searchType)
    }
}
