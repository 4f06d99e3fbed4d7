package app.search9

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchResultPresenter as BaseSearchResultPresenter
import search2.SearchDataSource

class SearchResultPresenter(view: SearchResultView<*, *>, dataSource: SearchDataSource<*>,
                            private val resultType: String): BaseSearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(view, dataSource){

    /**
     * The two company-search types make the recommendations load a no-op, and all other types use
     * the base load.
     * Any new type string has to match these literals exactly.
     */
    override fun loadRecommends() {
        // 公司搜索类型不执行刷新
        if (resultType == "search_in_company_bu_input"||
            resultType == "search_in_company_by_title") return
        super.loadRecommends()
    }
}
