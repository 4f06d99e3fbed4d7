/*
 * RecyclerView holder that keeps the BaseViewHolder it belongs to and offers no-op update and
 * lifecycle hooks for subclasses; the payloads of update default to an empty list.
 */
package com.gardelia.hcanyz.qzdlibrary.base.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @describe : base recycler viewHolder
 *
 */
open class BaseRecyclerViewHolder<DATA> constructor(
    val baseViewHolder: BaseViewHolder<DATA>, view: View
) : RecyclerView.ViewHolder(view) {
    open fun update(data: DATA, payloads: MutableList<Any> = mutableListOf()) {}

    open fun onAttached() {}
    open fun onDetached() {}

    open fun onRecycled() {}

}
