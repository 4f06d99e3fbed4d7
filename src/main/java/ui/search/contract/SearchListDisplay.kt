package ui.search.contract

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import mvp.Adapter
import mvp.BaseMvpView
import mvp.ToastView

/**
 * Receives the rows to render, mixed holder types allowed.
 */
interface SearchListDisplay<P : BaseMvpView> : ToastView, Adapter<P> {

    fun showItems(list: List<HolderMetaDataProvider>)
}
