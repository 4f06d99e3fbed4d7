/*
 * Binds list items through SimpleHolder.updateData and passes window attach and detach events to
 * the holder, while holder creation and view types are left to subclasses.
 */
package com.rallato.clientapp.common.recyclerview

import androidx.recyclerview.widget.RecyclerView

abstract class MultiAdapter<Data : Any, Holder : SimpleHolder<Data, *>>(open val list: List<Data> = ArrayList()) :
        RecyclerView.Adapter<Holder>() {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // No payloads are passed here, so the holder does a full bind.
        holder.updateData(list[position])
    }

    override fun getItemCount(): Int = list.size

    /**
     * 优化局部刷新
     * payloads为空走默认方法
     * 不为空时交给holder处理payloads
     */
    override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // The base RecyclerView method calls the two-argument onBindViewHolder above, so an
            // empty payload list becomes a full bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.updateData(list[position], payloads)
        }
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

}
