package com.rallato.clientapp.common.container.search

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.listitem2.ActionItem
import app.listitem2.refreshLiveData
import app.signature.viewmodel.StateView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.container.search.bean.CommonSearchMoreCustom
import com.rallato.clientapp.common.container.search.bean.RecommendHotServiceBean
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 搜索模块公用的 ViewModel
 */
class CommonSearchViewModel : ViewModel() {

    companion object

    /** 搜索事件 */
    data class SearchEvent(
        /** 公共搜索关键字 */
        var searchKey: String,
        /** 搜索类型 */
        var searchModelType: Int = 0
    ) : IApiBean


    var source:String? = null //搜索的来源

    /** The search box's hint, set by the search page; it is also the default keyword. */
    var hintText: String? = null

    /** The keyword searched when the user gives none: the hint the page shows. */
    val defaultKeyword: String? get() = hintText

    /** The result tab the search page is on (12 while results show, 0 while typing). */
    var tabType = 0

    /** Posted to let the search page search again after it was suppressed. */
    val resumeSearchLiveData = MutableLiveData<Boolean>()

    /** 搜索类型 */
    var searchType = 0

    /** 搜索关键字 */
    private var searchKey = ""

    /** 搜索是否更新用户动态 */
    private var userActive = false

    /** 获取搜索的关键字 */
    val searchKey2 get() = searchKey

    /** 是否更新用户动态 */
    val isUserActive get() = userActive

    /** 是否为自定义类型 */
    val isCustomizedType
        get() = when(searchType) {
            // Types 14 to 17 count as customized; every other value returns false.
            14, 15, 16, 17 -> true
            else -> false
        }

    /** 搜索提交事件 */
    private val eventLiveData = MutableLiveData<SearchEvent>()

    /** 关键字提示 LiveData，用于监听输入框上显示的关键字 */
    val keyLiveData = MutableLiveData<String>()

    /** 文本变化改变 */
    val textLiveData = MutableLiveData<CharSequence>()

    /** 结束 LiveData */
    val finishLiveData = MutableLiveData<Boolean>()

    /** 状态信息 LiveData */
    val stateLiveData = MutableLiveData<StateView>()

    /** 搜索提示 LiveData */
    val tipsLiveData = MutableLiveData<SearchTipsBean>()

    /** 搜索关键字条目 LiveData */
    val keyItemsLiveData = MutableLiveData<List<SearchKeyItemBean>>()

    /** 搜索历史 LiveData */
    val historyLiveData = MutableLiveData<List<SearchKeyItemBean>>()

    /** 热门服务搜索 LiveData */
    val hotServiceLiveData = MutableLiveData<RecommendHotServiceBean>()

    /** 重置 LiveData */
    val resetLiveData = MutableLiveData<ActionItem<String>>()

    /** 分页 LiveData */
    val pagingLiveData = MutableLiveData<PagingDataHelper>()

    /** 推荐数据 LiveData */
    val recommendsLiveData = MutableLiveData<List<HolderMetaDataProvider>>()

    /** 刷新数据 LiveData */
    val refreshLiveData = MutableLiveData<Boolean>()

    /** 搜索更多 LiveData */
    val moreCustomLiveData = MutableLiveData<CommonSearchMoreCustom>()

    /** 加载更多推荐 LiveData */
    val moreRecommendsLiveData = MutableLiveData<List<HolderMetaDataProvider>>()

    /** 自定义展示 LiveData */
    val customizedLiveData = MutableLiveData<ActionItem<SearchCustomizedBean>>()

    /**
     * 触发搜索
     * @param searchKey 搜索关键字
     * @param userActive 是否更新用户动态
     * @param onlySet 是否仅设置关键字，不发送搜索事件
     * @param searchType 搜索类型
     */
    fun search(searchKey: String, userActive: Boolean, onlySet: Boolean, searchType: Int) {
        // All three fields are stored even when onlySet is true, so readers of searchKey2 and
        // searchType see the new values without an event.
        this.searchKey = searchKey
        this.userActive = userActive
        this.searchType = searchType
        // Each event carries its own copy of the key and type, so observers need not read the
        // mutable fields.
        if (!onlySet) eventLiveData.value = SearchEvent(searchKey, searchType)
    }

    /**
     * 监听搜索事件
     * @param owner LifecycleOwner 对象
     * @param observer 消息监听回调
     */
    fun observeEvent(owner: LifecycleOwner, observer: Observer<SearchEvent>) {
        eventLiveData.observe(owner, observer)
    }

    /**
     * 监听搜索文本
     */
    fun observeText(owner: LifecycleOwner, observer: Observer<CharSequence>) {
        textLiveData.observe(owner, observer)
    }

    /**
     * 添加搜索记录
     */
    fun addToHistory(targetSearchItem: SearchKeyItemBean) {
        // The cast assumes whatever was posted to historyLiveData is mutable; if nothing was
        // posted, the method does nothing.
        val histories = historyLiveData.value as MutableList<SearchKeyItemBean>?
        histories?.run {
            var deletedSearchItem: SearchKeyItemBean? = null
            // 查找重复的搜索记录
            for (searchItem in this) {
                // Duplicates are matched by searchKey only, not by object identity.
                if (searchItem.searchKey == targetSearchItem.searchKey) {
                    // 已经存在于搜索记录中
                    deletedSearchItem = searchItem
                    break
                }
            }
            // 已经存在搜索历史
            // This removes the matched entry, so the keyword appears only once in the list.
            deletedSearchItem?.let { remove(it) }
            // 添加到列表
            add(0, targetSearchItem)
            // 限制最多10条搜索记录
            val maxSize = 10
            val size = size
            // Trimming runs from the end back, so lower indexes stay valid. Example: 12 entries
            // removes indexes 11 and 10, leaving 10.
            if (size > maxSize) {
                for (i in size - 1 downTo maxSize) {
                    removeAt(i)
                }
            }
            // 刷新列表
            historyLiveData.refreshLiveData()
        }
    }
}
