/*
 * Callbacks the presenter drives: its own registration, the action outcome, and page data with a
 * total or a load error.
 */
package com.rallato.clientapp.me.content.content

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

interface ContentView {
    fun setPresenter(presenter: ContentPresenter)
    fun onActionSuccess()
    fun showActionError(msg: String)
    fun showPage(total: Int,data:List<HolderMetaDataProvider>)
    fun showLoadError(msg:String)
}
