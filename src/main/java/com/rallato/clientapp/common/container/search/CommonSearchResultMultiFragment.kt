/*
 * Adds visibility gating: search events refresh only while the fragment is user-visible, and a
 * non-empty keyword triggers one refresh posted to the view.
 */
package com.rallato.clientapp.common.container.search

import v4.BaseView

/**
 * 搜索列表父类
 */
abstract class CommonSearchResultMultiFragment<P : BaseView> : CommonSearchResultFragment<P>() {

    final override fun onDataReady() {
        if (!userVisibleHint) return
        refreshData()
    }

    /** 具备懒加载功能 */
    private var lazyLoadEnabled = true

    override fun isReloadOnVisible() = lazyLoadEnabled

    override fun initData() {
        super.initData()
        if (searchKey.isEmpty()) return
        // 投递到视图消息队列后再刷新
        view?.post {
            // Checked again because the view may be destroyed before the posted runnable runs.
            if(view != null) refreshData()
        }
    }

    /** 刷新数据 */
    abstract fun refreshData()
}
