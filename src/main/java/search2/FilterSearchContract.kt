package search2

import filter.nav.FilterNavGroup
import com.rallato.clientapp.common.common.PagingDataHelper
import app.signature.viewmodel.StateView
import op.BaseMvpView
import app.filter.FilterPresenterContract
import v4.BaseView

/**
 * 筛选搜索契约
 */
interface FilterSearchContract : BaseView, SearchContract, BaseMvpView, FilterPresenterContract {

    /**
     * 使用筛选条件搜索
     *
     * @param searchKey 关键词
     * @param enterpriseName 企业名称
     * @param eid
     * @param filterNavGroupBean 选择条件
     * @param pagingDataHelper 分页助手
     * @param iStateView 状态视图
     */
    fun performFilteredSearch(
        searchKey: String,
        enterpriseName: String?,
        eid: String?,
        filterNavGroupBean: FilterNavGroup,
        pagingDataHelper: PagingDataHelper,
        iStateView: StateView
    )
}
