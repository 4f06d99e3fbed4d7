/*
 * Exposes one shared holder descriptor that ties PopBean to PopItemViewHolder, built on the first
 * read of popFactory. The creator ignores the view type it is given.
 */
package app.pop

import android.view.ViewGroup
import com.rallato.clientapp.widget.popwindow.PopBean
import com.rallato.clientapp.widget.popwindow.PopItemViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

private val lazyPopFactory = lazy {
    createPopFactory()
}

val popFactory
    get() = lazyPopFactory.value

private fun createPopFactory(): HolderMetaData<PopBean, PopItemViewHolder> {
    return HolderMetaData(PopBean::class.java, 0, ::createPopItemViewHolder)
}

private fun createPopItemViewHolder(group: ViewGroup, viewType: Int): PopItemViewHolder {
    return PopItemViewHolder(group)
}
