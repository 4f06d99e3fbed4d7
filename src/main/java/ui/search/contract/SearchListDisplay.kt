/*
 * The view contract combines ToastView and Adapter with showItems, which receives
 * HolderMetaDataProvider items.
 */
package ui.search.contract

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import op.Adapter
import op.BaseMvpView
import op.ToastView

interface SearchListDisplay<P : BaseMvpView> : ToastView, Adapter<P> {

    fun showItems(list: List<HolderMetaDataProvider>)
}
