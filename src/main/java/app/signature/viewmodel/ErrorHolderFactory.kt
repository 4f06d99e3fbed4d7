/*
 * Builds the HolderMetaData that pairs SingleStateBean with the holder_error layout and with a
 * factory that makes a SingleStateViewHolder from a parent group and a layout id. errorHolder runs
 * createErrorHolder on its first read and returns that same instance on every read after.
 */
package app.signature.viewmodel

import android.view.ViewGroup
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.stateview.SingleStateBean
import com.rallato.clientapp.common.widget.stateview.SingleStateViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * error holder的工厂
 */
private fun createErrorHolder(): HolderMetaData<SingleStateBean, SingleStateViewHolder> {
    return HolderMetaData(SingleStateBean::class.java, R.layout.holder_error, { group: ViewGroup, i: Int -> createErrorViewHolder(group, i) })
}

private fun createErrorViewHolder(group: ViewGroup, i: Int): SingleStateViewHolder {
    return SingleStateViewHolder(group, i)
}

val errorHolder: HolderMetaData<SingleStateBean, SingleStateViewHolder> by lazy {
    createErrorHolder()
}
