/*
 * Serves expert search data from HTTP endpoints built with UrlConfig and keeps search history in a
 * local store through SearchItemBeanDaoCRUD. Each network call builds a parameter map, parses the
 * response into a wrapper bean and maps it to the inner data. History entries are tied to the type
 * 34 and to the current login identifier, which comes from a lazily read LoginProvider. The
 * hot-key query sits in the companion, so it can be called without a repository instance.
 */
package industry.expertsearch

import android.app.Application
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bean.HotSearchBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolderMetas
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact
import com.rallato.greendao.curd.SearchItemBeanDaoCRUD
import com.rallato.greendao.history.SearchItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import kotlin.Lazy
import app.config.LoginProvider
import app.debug.UrlConfig
import network2.HttpClient
import op.BaseModel

class IndustrySearchRepository(private val application: Application) : BaseModel(),
    ExpertSearchDataSource {

    companion object {

        /**
         * Each popular search name becomes one SearchKeyItemBean shown with the given holder meta,
         * in the order the server returns them; empty data gives an empty list.
         */
        fun getHotSearchKeys(searchType: String, holderMetaData: HolderMetaData<*, *>): Observable<List<SearchKeyItemBean>> {
            return HttpClient.parseResponse(
                HttpClient.getInstance()
                    .query(
                        UrlConfig.buildBffPath("qzd/v1/search/getPopularSearchList"),
                        mapOf("searchType" to searchType)
                    ),
                HotSearchBean.HotSearchWrapperBean::class.java
            )
                .map { hotSearchWrapper ->
                    hotSearchWrapper.data.map { hotSearchBean ->
                        SearchKeyItemBean(hotSearchBean.searchName, holderMetaData)
                    }.toMutableList()
                }
        }

    }

    /**
     * LoginProvider.provider is read on first use only; later calls reuse the same value.
     */
    private val identifierLazy: Lazy<LoginProvider> = lazy(
        ::createIdentifierHolder
    )

    private fun getIdentifierHolder(): LoginProvider {
        return identifierLazy.value
    }

    private fun createIdentifierHolder(): LoginProvider {
        return LoginProvider.provider
    }

    /**
     * Returns the raw response for a config key in the "app" group, left for the caller to parse.
     */
    private fun getConfig(key: String): Observable<String> {
        val map = mutableMapOf<String, String>()
        map["group"] = "app"
        map["key"] = key
        return HttpClient.getInstance()
            .request(UrlConfig.buildBffPath("dictionary/getConfig"), map)
    }

    /**
     * Same USER_SEARCH_TIPS config that getExpertTips reads, parsed here as a different bean and
     * unwrapped to its data.
     */
    override fun getSearchTips(): Observable<SearchTipsBean> {
        return HttpClient.parseResponse(
            getConfig("USER_SEARCH_TIPS"),
            SearchTipsBean.SearchTipsWrapperBean::class.java
        ).map { wrapperBean -> wrapperBean.data }
    }

    /**
     * The entry gets the key, the current user's identifier and type 34; getHistoryKeys and
     * clearHistory use the same 34, so they act on these entries.
     */
    override fun saveSearchHistory(searchKey: String): SearchItem {
        val item =
            SearchItem(
                searchKey,
                getIdentifierHolder().getIdentifier(),
                34
            )
        SearchItemBeanDaoCRUD.getInstance(application)
            .addSearchHistory(item)
        return item
    }


    override fun searchExperts(
        curSearchKey: String,
        pagingDataHelper: PagingDataHelper?,
        isHotSearch: Boolean
    ): Observable<IndustryExptSearchContact.WrapperExertBean> {
        val params = mutableMapOf<String, String>()
        // Paging parameters go in first, so searchKey and isHotWord overwrite any same-named keys;
        // with no helper, no paging parameters are sent.
        pagingDataHelper?.fillCurrentStringParams(params)
        params["searchKey"] = curSearchKey
        // Sent as the text "true" or "false".
        params["isHotWord"] = isHotSearch.toString()
        return HttpClient.parseResponse(
            HttpClient.getInstance().request(
                UrlConfig.buildBffPath("app/index/cxy/search"),
                params
            ),
            IndustryExptSearchContact.WrapperExertBean::class.java
        ).map {
            // Records are changed in place, each getting the searched key and highlight(null), and
            // the same wrapper is passed on.
            it.data.records.forEach { exertBean ->
                exertBean.searchKey = curSearchKey
                exertBean.highlight(null)
            }
            it
        }
    }

    /**
     * Fetched alongside the search page by the presenter when it has no earlier tip; only
     * data.resultTips is returned.
     */
    override fun getExpertTips(): Observable<ExpertTipBean> {
        return HttpClient.parseResponse(
            HttpClient.getInstance().request(
                UrlConfig.buildBffPath("dictionary/getConfig"), mapOf(
                    "group" to "app",
                    "key" to "USER_SEARCH_TIPS"
                )
            ),
            ExpertTipBean.ExpertTipWrapBean.ExpertTipWrapBeanX::class.java
        ).map {
            it.data.resultTips
        }
    }

    /**
     * Only paging parameters are sent; onPageLoaded is called when a page is mapped, before its
     * records are copied into a new list, and is skipped when the helper is null.
     */
    override fun getRecommendExperts(pagingDataHelper: PagingDataHelper?): Observable<MutableList<HolderMetaDataProvider>> {
        val params = mutableMapOf<String, String>()
        pagingDataHelper?.fillCurrentStringParams(params)
        return HttpClient.parseResponse(
            HttpClient.getInstance().request(
                UrlConfig.buildBffPath("search/expertRecommend"), params
            ),
            IndustryExptSearchContact.WrapperExertBean::class.java
        ).bindPaging(pagingDataHelper).map {
            val result: MutableList<HolderMetaDataProvider> = mutableListOf()
            pagingDataHelper?.onPageLoaded()
            result.addAll(it.data.records)
            result
        }
    }

    /**
     * Uses the same white full meta as the presenter's getHolderMeta, so hot keys, stored history
     * and newly added keys are shown alike.
     */
    override fun getHotKeys(): Observable<List<SearchKeyItemBean>> {
        return getHotSearchKeys(
            "34",
            CommonBgTextHolderMetas.getWhiteFullMeta()
        )
    }

    /**
     * The history query runs when this method is called, not on subscription, and its one list is
     * emitted as a single item.
     */
    override fun getHistoryKeys(): Observable<List<SearchKeyItemBean>> {
        return Observable.fromArray(
            SearchItemBeanDaoCRUD.getInstance(application).searchHistory(
                34, getIdentifierHolder().getIdentifier()
            )
        ).map { searchHistories ->
            searchHistories.map { searchHistory ->
                SearchKeyItemBean(
                    searchHistory.searchKey,
                    CommonBgTextHolderMetas.getWhiteFullMeta()
                )
            }.toMutableList()
        }
    }

    /**
     * Deletes by type 34; unlike getHistoryKeys, no user identifier is passed.
     */
    override fun clearHistory() {
        SearchItemBeanDaoCRUD.getInstance(application)
            .deleteAllMessage(34)
    }

}
