/*
 * Search-result presenter that skips recommendations for two in-company result types.
 */
package app.journal

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchDataSource
import search2.SearchResultPresenter

class JournalSearchResultPresenter(
        view: SearchResultView<*, *>, dataSource: SearchDataSource<*>, private val resultType: String)
    : SearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource) {

    override fun loadRecommends() {
        // 企业内搜索的结果类型不加载首页
        if (!"search_in_company_bu_input".equals(resultType) && !"search_in_company_by_title".equals(resultType)) {
            super.loadRecommends()
        }

    }
}
