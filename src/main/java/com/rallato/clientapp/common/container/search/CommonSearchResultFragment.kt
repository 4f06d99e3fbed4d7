/*
 * Base for search result fragments that sends presenter results into the LiveData fields of a
 * CommonSearchViewModel. The view callbacks only assign values, and screens that observe that
 * ViewModel render them. initData starts the key-item, tips, hot-service and recommend requests.
 * initListener sends ViewModel events back to the presenter: a search event reaches onDataReady, a
 * reset clears the search, and a paging value loads a page. Search history is requested only after
 * the key-item request ends, whether it succeeded or failed.
 */
package com.rallato.clientapp.common.container.search

import app.listitem2.ActionItem
import app.listitem2.parentViewModel
import com.rallato.clientapp.common.container.search.bean.CommonSearchMoreCustom
import com.rallato.clientapp.common.container.search.bean.RecommendHotServiceBean
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import v4.BaseSearchView
import v4.BaseView

/**
 * 具备搜索能力的 fragment
 */
abstract class CommonSearchResultFragment<P : BaseView> : BaseMVPFragment<P>(), BaseSearchView<P> {

    companion object

    /** 获取搜索模块公用的 ViewModel */
    open val viewModel: CommonSearchViewModel
        get() = parentViewModel(CommonSearchViewModel::class.java)

    /** 获取搜索的关键字 */
    protected val searchKey get() = viewModel.searchKey2

    /** 是否为单个搜索类型 */
    protected val isSingleType get() = viewModel.searchType == 1

    /** 搜索数据就绪时回调 */
    protected open fun onDataReady() {}

    /** 获取搜索类型 */
    val searchType get() = viewModel.searchType

    /** 是否跳过加载 */
    protected open fun shouldSkipLoad() = false

    /** 是否更新用户动态 */
    protected val isUserActive get() = viewModel.isUserActive

    /** 提交特殊展示的事件 */
    protected fun postCustomized(searchCustomizedBean: SearchCustomizedBean) {
        // Assigning value calls LiveData.setValue, which must run on the main thread; every
        // callback below has the same need.
        viewModel.customizedLiveData.value = ActionItem("searchCustomized", searchCustomizedBean)
    }

    /** 提交更多搜索 */
    protected fun postMoreCustom(searchCustom: CommonSearchMoreCustom) {
        viewModel.moreCustomLiveData.value = searchCustom
    }

    override fun showRecommends(recommends: List<HolderMetaDataProvider>) {
        viewModel.recommendsLiveData.value = recommends
    }

    override fun showMoreRecommends(recommends: List<HolderMetaDataProvider>) {
        viewModel.moreRecommendsLiveData.value = recommends
    }

    override fun showSearchKeyItems(list: List<SearchKeyItemBean>) {
        viewModel.keyItemsLiveData.value = list
        // History waits for the key-item result, and onSearchKeyItemsFailed requests it too, so it
        // loads whichever way that request ends.
        mPresenter.loadSearchHistory()
    }

    override fun showSearchTips(bean: SearchTipsBean) {
        viewModel.tipsLiveData.value = bean
    }

    override fun showHotService(hotServiceBean: RecommendHotServiceBean) {
        viewModel.hotServiceLiveData.value = hotServiceBean
    }

    override fun showSearchHistory(mutableList: MutableList<SearchKeyItemBean>) {
        viewModel.historyLiveData.value = mutableList
    }

    override fun onSearchKeyItemsFailed() {
        mPresenter.loadSearchHistory()
    }

    override fun addSearchHistory(searchItem: SearchKeyItemBean) {
        viewModel.addToHistory(searchItem)
    }

    override fun finishSearch() {
        viewModel.finishLiveData.value = true
    }

    override fun initData() {
        super.initData()

        mPresenter.loadSearchKeyItems()
        mPresenter.loadSearchTips()
        mPresenter.loadHotService()
        // Set before recommends are requested, so observers see a refresh flag before recommend
        // data arrives.
        viewModel.refreshLiveData.value = true
        mPresenter.loadRecommends()
    }

    override fun initListener() {
        super.initListener()

        viewModel.run {
            // 收到搜索事件时触发加载
            observeEvent(this@CommonSearchResultFragment) {
                // Only the arrival of the event matters, not its contents. LiveData gives a newly
                // added observer the current value, so a search posted before this ran triggers
                // onDataReady at once.
                if (!shouldSkipLoad()) onDataReady()
            }

            // 这里重置搜索列表的状态
            resetLiveData.observe(this@CommonSearchResultFragment) {
                // Any reset value, whatever its ActionItem holds, makes the presenter reset its
                // search.
                mPresenter.resetSearch()
            }

            // 加载数据
            pagingLiveData.observe(this@CommonSearchResultFragment) {
                // Each PagingDataHelper posted asks the presenter for that page.
                mPresenter.loadPage(it)
            }
        }
    }
}
