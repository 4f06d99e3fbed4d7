package v4

import com.rallato.clientapp.common.container.search.bean.RecommendHotServiceBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Page side of the search pages: what a search presenter [P] publishes to its page
 * (CommonSearchResultFragment puts each into the shared search ViewModel).
 */
interface BaseSearchView<out P> : op.ToastView {
    /** Ends a loading indicator the page shows while a request runs; pages without one do nothing. */
    fun hideLoading() {}
    /** Ends the pull-to-refresh indicator once a request finishes; pages without one do nothing. */
    fun finishRefresh() {}
    fun showRecommends(recommends: List<HolderMetaDataProvider>) {}
    fun showMoreRecommends(recommends: List<HolderMetaDataProvider>) {}
    fun showSearchKeyItems(list: List<SearchKeyItemBean>) {}
    fun showSearchTips(bean: SearchTipsBean) {}
    fun showHotService(hotServiceBean: RecommendHotServiceBean) {}
    fun showSearchHistory(mutableList: MutableList<SearchKeyItemBean>) {}
    fun onSearchKeyItemsFailed() {}
    fun addSearchHistory(searchItem: SearchKeyItemBean) {}
    fun finishSearch() {}
}
