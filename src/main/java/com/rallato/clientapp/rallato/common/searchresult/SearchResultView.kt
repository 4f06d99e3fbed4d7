/*
 * Contract between the presenter and a search result screen: it delivers results, and the screen
 * can react to empty-state, item and button taps.
 */
package com.rallato.clientapp.rallato.common.searchresult

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import op.BaseMvpView
import op.ToastView
import v4.BaseSearchView

interface SearchResultView<out P : BaseMvpView, ITEM_DATA> : BaseSearchView<P>, ToastView {
    fun showResults(list: List<HolderMetaDataProvider>)
    fun onEmptyAction() {}
    fun onItemClick(item: ITEM_DATA?) {}
    fun onItemRightButtonClick(item: ITEM_DATA?) {}
}
