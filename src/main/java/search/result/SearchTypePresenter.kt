/*
 * Skips loading recommendations when resultType is exactly one of two in-company search types; all
 * other types use the base presenter's behavior.
 */
package search.result

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchDataSource
import search2.SearchResultPresenter

class SearchTypePresenter(view: SearchResultView<*, *>, dataSource: SearchDataSource<*>, private val resultType: String) : SearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource) {

    override fun loadRecommends() {
        // Plain string equality: any other value, including a variant spelling, still loads
        // recommendations.
        if(resultType != "search_in_company_bu_input" && resultType != "search_in_company_by_title") {
            super.loadRecommends()
        }
    }
}
