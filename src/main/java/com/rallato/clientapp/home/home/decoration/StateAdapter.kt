/*
 * Holds state rows for a list. The empty, error and loading calls each clear all data and show a
 * single placeholder, then refresh the whole list. A login item is instead appended after whatever
 * rows are present.
 */
package com.rallato.clientapp.home.home.decoration

import app.placeholder.ErrorOrEmptyItem
import app.placeholder.LoadingItem
import app.placeholder.LoginItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter2

class StateAdapter : BaseAdapter2<HolderMetaDataProvider>() {

    fun addLoginBean(loginBean: LoginItem) {
        // Inserting at index size appends, so notifyItemInserted refreshes only the new last row.
        val lastIndex = datas.size
        datas.add(lastIndex, loginBean)
        notifyItemInserted(lastIndex)
    }

    fun showEmpty() {
        datas.clear()
        datas.add(ErrorOrEmptyItem("暂无相关数据"))
        notifyDataSetChanged()
    }

    fun showError(call: () -> Unit) {
        datas.clear()
        // The retry callback is stored on the item and runs the caller's lambda only when
        // retryAction is invoked.
        datas.add(ErrorOrEmptyItem("数据获取失败，点击重试").apply { this.retryAction = { call() } })
        notifyDataSetChanged()
    }

    fun showLoading() {
        datas.clear()
        datas.add(LoadingItem())
        notifyDataSetChanged()
    }
}
