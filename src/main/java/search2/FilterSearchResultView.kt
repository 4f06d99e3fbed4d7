package search2

import com.rallato.clientapp.rallato.common.searchresult.SearchResultView
import app.filter.FilterViewContract
import op.ToastView
import v4.BaseSearchView

/**
 * 搜索结果契约视图
 *
 */
interface FilterSearchResultView<ITEM_DATA> : BaseSearchView<FilterSearchContract>,
    SearchResultView<FilterSearchContract, ITEM_DATA>,
    ToastView,
    FilterViewContract<FilterSearchContract>
