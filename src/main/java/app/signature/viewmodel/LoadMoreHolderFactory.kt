/*
 * Builds the HolderMetaData that pairs SimpleLoadMoreBean with the holder_loading_more layout and
 * with a factory that makes a StateLoadMoreViewHolder from a parent and a layout id.
 * loadMoreHolder is created on its first read, which SimpleLoadMoreBean's default argument
 * triggers, and is then shared.
 */
package app.signature.viewmodel

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.stateview.StateLoadMoreViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * loadmore holder的工厂
 */
private fun createLoadMoreHolder(): HolderMetaData<SimpleLoadMoreBean, StateLoadMoreViewHolder> {
    return HolderMetaData(SimpleLoadMoreBean::class.java, R.layout.holder_loading_more, { parent: ViewGroup, layoutId: Int ->
        createLoadMoreViewHolder(parent, layoutId)
    })
}

private fun createLoadMoreViewHolder(parent: ViewGroup, layoutId: Int): StateLoadMoreViewHolder {
    return StateLoadMoreViewHolder(parent, layoutId)
}

val loadMoreHolder: HolderMetaData<SimpleLoadMoreBean, StateLoadMoreViewHolder> by lazy {
    createLoadMoreHolder()
}
