package app.search8

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import search2.SearchResultPresenter as BaseSearchResultPresenter
import search2.SearchDataSource

class SearchResultPresenter(view: SearchResultView<*, *>, dataSource: SearchDataSource<*>, private val resultType: String) :
    BaseSearchResultPresenter<SearchResultView<*, *>, SearchDataSource<*>>(
        view,
        dataSource
    ) {

    /**
     * Input-driven and title searches never call the base loadRecommends, so no network data is loaded
     * for those result types; every other type loads normally.
     */
    override fun loadRecommends() {
        when (resultType) {
            "search_in_company_bu_input" -> {
                //输入智能搜索不支持接口数据
            }
            "search_in_company_by_title" -> {
                //标题搜索不加载接口数据
            }
            else -> super.loadRecommends()
        }
    }
}
