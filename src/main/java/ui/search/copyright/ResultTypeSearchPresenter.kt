/*
 * This SearchResultPresenter skips loadRecommends for two in-company result types and calls the
 * parent's version for all others.
 */
package ui.search.copyright

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchDataSource
import search2.SearchResultPresenter

class ResultTypeSearchPresenter(
    view: SearchResultView<*, *>,
    dataSource: SearchDataSource<*>,
    private val resultType: String
) : SearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource) {

    override fun loadRecommends() {
        // Searches inside a company skip the parent's behaviour
        when (resultType) {
            "search_in_company_bu_input",
            "search_in_company_by_title" -> {
            }

            else -> {
                // The match is exact, so a resultType that differs by any character reaches this
                // branch.
                super.loadRecommends()
            }
        }
    }
}
