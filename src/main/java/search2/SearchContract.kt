package search2

import com.rallato.clientapp.common.common.PagingDataHelper
import app.signature.viewmodel.StateView
import v4.BaseView

/**
 * 搜索查询契约
 */
interface SearchContract : BaseView {

    /**
     * 发起搜索
     *
     * @param searchKey 搜索关键词
     * @param enterpriseName 企业名称
     * @param pagingDataHelper 分页助手
     * @param iStateView 状态视图
     */
    fun performSearch(
        searchKey: String,
        enterpriseName: String?,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView?
    )

    /**
     * Caches a code for later searches; SearchResultPresenter uses it to decide whether a visitor
     * count is loaded with the first page.
     */
    fun setCurrentCode(code:String)
}
