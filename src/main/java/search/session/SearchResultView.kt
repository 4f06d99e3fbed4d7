/*
 * Shows group session search results, or is told through error() when a search fails.
 */
package search.session

import com.rallato.clientapp.im.conversation.bean.CvsListBean
import v4.BaseSearchView

interface SearchResultView : BaseSearchView<SearchKeyContract> {
    fun showResults(listCvsBeans: List<CvsListBean>)
    fun error()
}
