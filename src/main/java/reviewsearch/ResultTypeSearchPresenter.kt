package reviewsearch

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchDataSource
import search2.SearchResultPresenter

class ResultTypeSearchPresenter(view: SearchResultView<*, *>, dataSource: SearchDataSource<*>,
                                private val resultType: String)
    : SearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource) {
    override fun loadRecommends() {
        // These two in-company result types skip the recommendations load entirely. Every other
        // type uses the parent load.
        if (resultType != "search_in_company_bu_input" &&
                resultType != "search_in_company_by_title") {
            //公司内搜索的这两种结果类型不执行父类的处理
            super.loadRecommends()
        }
    }

}
