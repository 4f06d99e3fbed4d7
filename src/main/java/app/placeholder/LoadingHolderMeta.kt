/*
 * Follows the same setup as the error-or-empty holder, but for LoadingItem. One lazily created
 * description holds a factory, and each time it runs it wraps a new LoadingView, built from the
 * parent's context, in a LoadingHolder.
 */
package app.placeholder

import android.view.ViewGroup
import com.rallato.clientapp.widget.holder.LoadingHolder
import com.rallato.clientapp.widget.view.LoadingView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object LoadingHolderMeta {

    private val holderMeta by lazy {
        createHolderMeta()
    }

    val loadingHolderMeta: HolderMetaData<LoadingItem, LoadingHolder> get() = holderMeta

    private fun createHolderMeta(): HolderMetaData<LoadingItem, LoadingHolder> {
        return HolderMetaData(LoadingItem::class.java, 0) { parent, viewType ->
            createLoadingHolder(parent, viewType)
        }
    }

    /**
     * Each call makes a new view, so holders never share a LoadingView.
     */
    private fun createLoadingHolder(parent: ViewGroup, viewType: Int): LoadingHolder {
        val loadingView = LoadingView(parent.context)
        return LoadingHolder(parent, loadingView)
    }

}
