/*
 * Adapter with a single view type: every holder comes from createHolder, each position is bound
 * through SimpleHolder.updateData with or without partial-update payloads, and the holder is told
 * when its view is attached to or detached from the window.
 */
package com.rallato.clientapp.common.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleAdapter<Data : Any, Holder : SimpleHolder<Data, *>>(open val list: List<Data> = ArrayList()) :
        RecyclerView.Adapter<Holder>() {

    override fun getItemCount(): Int = list.size

    /** The adapter's own list as its callers refill it (clear, addAll, then notify). */
    @Suppress("UNCHECKED_CAST")
    val items: MutableList<Data>
        get() = list as MutableList<Data>

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.updateData(list[position])
    }

    /**
     * 优化局部刷新
     * payloads为空走默认方法
     * 不为空时交给holder处理payloads
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        // The base method falls back to the two-argument overload, giving a full updateData with
        // null payloads.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.updateData(list[position], payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // viewType is ignored, so every position shares one holder kind.
        return createHolder(parent)
    }

    /**
     * View被添加到Window的时候回调
     */
    override fun onViewAttachedToWindow(holder: Holder) {
        holder.onAttach()
    }

    /**
     * View被从Window移除的时候回调
     */
    override fun onViewDetachedFromWindow(holder: Holder) {
        holder.onDetach()
    }

    /**
     * Called once per new holder; binding happens later through updateData, so the holder need not
     * hold data yet.
     */
    abstract fun createHolder(parent: ViewGroup): Holder

}
