/*
 * Supplies one shared holder description linking ErrorOrEmptyItem to holders that wrap a new
 * EmptyView. The description is built on first access and then reused.
 */
package app.placeholder

import android.view.ViewGroup
import com.rallato.clientapp.widget.holder.ErrorOrEmptyHolder
import com.rallato.clientapp.widget.view.EmptyView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object ErrorOrEmptyHolderMeta {

    /**
     * Kotlin's lazy delegate builds this once, on the first read, and by default synchronizes that
     * first build across threads.
     */
    private val holderMeta by lazy {
        createHolderMeta()
    }

    val errorOrEmptyHolderMeta: HolderMetaData<ErrorOrEmptyItem, ErrorOrEmptyHolder> get() = holderMeta

    private fun createHolderMeta(): HolderMetaData<ErrorOrEmptyItem, ErrorOrEmptyHolder> {
        return HolderMetaData(ErrorOrEmptyItem::class.java, 0) { parent, viewType ->
            createErrorOrEmptyHolder(parent, viewType)
        }
    }

    private fun createErrorOrEmptyHolder(parent: ViewGroup, viewType: Int): ErrorOrEmptyHolder {
        val emptyView = EmptyView(parent.context)
        return ErrorOrEmptyHolder(parent, emptyView)
    }

}
