/*
 * Fills the search page's container with search tips, hot keywords, history keywords and custom
 * views, driven by searchViewModel LiveData. createCustomView must run first, because it sets
 * viewHolderViewGroup, which every lazily created holder takes as its parent. initView then
 * attaches the hot and history holders. initListener wires click listeners into both holders and
 * beans, then subscribes to the tips, hot-key, history and customized streams. Each later emission
 * rebuilds the matching bean and asks its holder to update, and the open hooks that subclasses may
 * override carry @CallSuper.
 */
package com.rallato.clientapp.container.search

import app.listitem2.ActionItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.Keep
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.common.container.search.bean.SearchKeyItemBean
import com.rallato.clientapp.common.container.search.bean.SearchTipsBean
import com.rallato.clientapp.container.search.bean.SearchKeyBean
import com.rallato.clientapp.container.search.bean.SearchKeyHolderBean
import com.rallato.clientapp.container.search.bean.SearchTipsHolderBean
import com.rallato.clientapp.container.search.holder.SearchKeyShowHolder
import com.rallato.clientapp.container.search.holder.SearchTipsHolder
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.hide
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper

@Keep
abstract class CommonSearchImpFragment : CommonSearchBaseFragment() {

    /**
     * Starts with a null bean, so the first tips emission is what inserts the tips view.
     */
    private val tipsBean by lazy { newTipsBean() }

    private fun updateTipsBean(tipsChangeBean: SearchTipsBean) {
        // True only for the first emission, since this class never sets the bean back to null.
        val isInit = tipsBean.bean == null
        tipsBean.bean = tipsChangeBean
        updateSearchTips(tipsBean, isInit)
    }

    private val tipsHolder by lazy { lazyTipsHolder() }

    private val hotKeyBean by lazy { newHotKeyBean() }

    /**
     * Hot-key emissions always take the update path, because initView has already attached the
     * holder.
     */
    private fun updateHotKeys(hotKeys: List<SearchKeyItemBean>) {
        hotKeyBean.bean = buildHotKeyBean(hotKeys)
        addOrUpdateSearchHotKeyView(hotKeyBean)
    }

    private val hotKeyHolder by lazy { createKeyShowHolder() }

    private val historyKeyBean by lazy { newHistoryKeyBean() }

    private fun updateHistoryKeys(historyKeys: List<SearchKeyItemBean>) {
        historyKeyBean.bean = buildHistoryKeyBean(historyKeys)
        // An empty list hides the history view instead of updating it.
        addOrUpdateSearchHistoryKeyView(historyKeyBean, historyKeys.isEmpty())
    }

    /**
     * A separate instance from hotKeyHolder, but both come from createKeyShowHolder, so a subclass
     * override affects both.
     */
    private val historyKeyHolder by lazy { createKeyShowHolder() }

    private fun onCustomizedChanged(
        customizedItem: ActionItem<*>
    ) {
        (customizedItem.consume()?.data as SearchCustomizedBean?)?.let {
            addCustomizedView(it)
        }
    }

    private fun newHistoryKeyBean() = SearchKeyHolderBean(SearchKeyHolderBean.SearchKeyType.HISTORY, null)

    private fun newHotKeyBean() = SearchKeyHolderBean(SearchKeyHolderBean.SearchKeyType.HOT, null)

    private fun newTipsBean() = SearchTipsHolderBean()
    private fun lazyTipsHolder(): SearchTipsHolder {
        return SearchTipsHolder(viewHolderViewGroup).apply {
            mViewHolderHelper = ViewHolderHelper(this@CommonSearchImpFragment.mQZDContext)
        }
    }

    /**
     * Assigned in createCustomView. Touching any holder before then fails, because the lazy
     * holders read this field.
     */
    protected lateinit var viewHolderViewGroup: ViewGroup

    override fun createCustomView(parent: ViewGroup): View {
        // With attachToRoot set to true, inflate returns parent itself, so the container is looked
        // up inside parent after the layout is added.
        return LayoutInflater.from(context).inflate(R.layout.custom_container_linearlayout, parent, true).also {
            viewHolderViewGroup = it.findViewById(R.id.custom_container)
        }
    }

    /**
     * 添加或更新热搜词
     * @param searchHotKeyHolderBean 热搜词的holder
     * @param isInit 是否是首次初始化
     */
    @CallSuper
    open fun addOrUpdateSearchHotKeyView(searchHotKeyHolderBean: SearchKeyHolderBean, isInit: Boolean = false) {
        if (isInit) {
            hotKeyHolder.addSelf2ViewGroup(viewHolderViewGroup)
        } else {
            hotKeyHolder.performUpdate(searchHotKeyHolderBean)
        }
    }

    /**
     * 添加或更新历史搜索词
     * @param searchHistoryHolderBean 历史搜索词的holder
     * @param isInit 是否是首次初始化
     * @param isEmpty 历史搜索词列表是否为空
     */
    @CallSuper
    open fun addOrUpdateSearchHistoryKeyView(
        searchHistoryHolderBean: SearchKeyHolderBean, isEmpty: Boolean = true,
        isInit: Boolean = false
    ) {
        // When isInit is true the isEmpty flag is ignored, so the history view is attached
        // whatever its content.
        if (isInit) {
            historyKeyHolder.addSelf2ViewGroup(viewHolderViewGroup)
        } else {
            if (isEmpty) {
                historyKeyHolder.rootView().hide()
            } else {
                historyKeyHolder.performUpdate(searchHistoryHolderBean)
            }
        }
    }

    /**
     * 更新搜索提示
     * @param searchTipsBean 搜索提示的holder
     * @param isInit 是否是首次初始化
     */
    @CallSuper
    open fun updateSearchTips(searchTipsBean: SearchTipsHolderBean, isInit: Boolean) {
        if (isInit) {
            // Index 0 places the tips above the hot and history views that initView has already
            // appended.
            viewHolderViewGroup.addView(tipsHolder.rootView(), 0)
        }
        tipsHolder.performUpdate(searchTipsBean)
    }

    /**
     * 创建搜索关键字展示视图，用于子类重写自定义
     */
    @CallSuper
    protected open fun createKeyShowHolder(): SearchKeyShowHolder {
        return SearchKeyShowHolder(viewHolderViewGroup).apply {
            mViewHolderHelper = ViewHolderHelper(this@CommonSearchImpFragment.mQZDContext)
        }
    }

    /**
     * 构建热搜词bean
     */
    @CallSuper
    open fun buildHotKeyBean(hotKeys: List<SearchKeyItemBean>): SearchKeyBean {
        return SearchKeyBean(getString(R.string.search_hot_search_key), false, hotKeys)
    }

    /**
     * 构建历史搜索词bean
     */
    @CallSuper
    open fun buildHistoryKeyBean(historyKeys: List<SearchKeyItemBean>): SearchKeyBean {
        return SearchKeyBean(
            getString(R.string.search_history_searchkey), true, historyKeys, true
        )
    }

    /**
     * 添加自定义视图
     * @param customizedBean 自定义视图bean
     */
    @CallSuper
    open fun addCustomizedView(customizedBean: SearchCustomizedBean) {
        // Nothing is added when the bean has no customWithoutHistoryHolder. Otherwise it is
        // appended after the existing views.
        customizedBean.customWithoutHistoryHolder?.addSelf2ViewGroup(viewHolderViewGroup)
    }

    override fun initListener() {
        super.initListener()
        val historyKeyListener = object : SearchKeyShowHolder.SearchKeyListener {
            override fun onItemClick(searchItem: SearchKeyItemBean) {
                // History clicks pass 2 to startSearch, while hot-key clicks pass 1.
                startSearch(searchItem.searchKey, 2)
            }

            override fun onClearClick() {
                // Posts the clear action to the view model, then calls the update hook with
                // isEmpty left at its default of true. The history view is therefore hidden at
                // once, without waiting for a new history emission.
                searchViewModel.resetLiveData.value = ActionItem("clear", "")
                addOrUpdateSearchHistoryKeyView(historyKeyBean)
            }
        }
        // The listener is stored on both the bean and the holder, and binding it to the holder
        // here forces the holder's lazy creation.
        historyKeyBean.searchKeyListener = historyKeyListener
        historyKeyHolder.bindSearchKeyListener(historyKeyListener)
        val hotKeyListener = object : SearchKeyShowHolder.SearchKeyListener {
            override fun onItemClick(searchItem: SearchKeyItemBean) {
                startSearch(searchItem.searchKey, 1)
            }

            override fun onClearClick() {
            }
        }
        hotKeyBean.searchKeyListener = hotKeyListener
        hotKeyHolder.bindSearchKeyListener(hotKeyListener)

        // All four observers use this fragment as their lifecycle owner.
        searchViewModel.customizedLiveData.observe(this) {
            onCustomizedChanged(it)
        }

        searchViewModel.tipsLiveData.observe(this) {
            updateTipsBean(it)
        }

        searchViewModel.keyItemsLiveData.observe(this) {
            updateHotKeys(it)
        }

        searchViewModel.historyLiveData.observe(this) {
            updateHistoryKeys(it)
        }
    }

    /**
     * Attaches the hot list before the history list, so hot keywords sit above history; tips
     * arrive later at index 0.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        addOrUpdateSearchHotKeyView(hotKeyBean, true)
        addOrUpdateSearchHistoryKeyView(historyKeyBean, isInit = true)
    }
}
