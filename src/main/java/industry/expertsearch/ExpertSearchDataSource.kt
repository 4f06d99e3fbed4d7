package industry.expertsearch

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.container.global.home.channel.bean.ExpertTipBean
import com.rallato.clientapp.container.industry.mvp.IndustryExptSearchContact
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.rallato.greendao.history.SearchItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import op.BaseDataSource

/**
 * Data source for the expert search screen: the expert search itself, its tips, recommendations,
 * hot keys and the local search history.
 */
interface ExpertSearchDataSource : BaseDataSource {

    /**
     * Searches experts by key; a null pagingDataHelper sends no paging parameters.
     */
    fun searchExperts(curSearchKey: String,
                      pagingDataHelper: PagingDataHelper?,
                      isHotSearch: Boolean,
    ): Observable<IndustryExptSearchContact.WrapperExertBean>

    fun getExpertTips(): Observable<ExpertTipBean>

    fun getSearchTips(): Observable<SearchTipsBean>

    /** Stores [searchKey] in the local history and returns the stored entry. */
    fun saveSearchHistory(searchKey: String): SearchItem

    fun getRecommendExperts(pagingDataHelper: PagingDataHelper?): Observable<MutableList<HolderMetaDataProvider>>

    fun getHotKeys(): Observable<List<SearchKeyItemBean>>

    fun getHistoryKeys(): Observable<List<SearchKeyItemBean>>

    fun clearHistory()

}
