/*
 * Base adapter for the home cards. Item count and binding both read items, which subclasses
 * override. A bind without payloads calls holder.update(item); a bind with payloads calls
 * holder.update(item, payloads). Attach and detach events are forwarded to the holder's hooks.
 */
package com.rallato.clientapp.me.mvvm.adapter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.me.mvvm.holder.MeHomeHolder
import mehome.MeHomeBean

@StabilityInferred(parameters = 0)
abstract class MeHomeBaseAdapter<D : MeHomeBean, Holder : MeHomeHolder<*, D>> : RecyclerView.Adapter<MeHomeHolder<*, D>>() {

    open val items: List<D> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: MeHomeHolder<*, D>, position: Int) {
        holder.update(items[position])
    }

    override fun onBindViewHolder(holder: MeHomeHolder<*, D>, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the RecyclerView default for the three-argument bind delegates to the
        // two-argument onBindViewHolder above, which does a full update.
        if(payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else holder.update(items[position], payloads)
    }

    override fun onViewAttachedToWindow(holder: MeHomeHolder<*, D>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: MeHomeHolder<*, D>) {
        super.onViewDetachedFromWindow(holder)
        // onRecycled runs every time the view leaves the window, for example when it is scrolled
        // off-screen, not only when RecyclerView recycles the holder.
        holder.onRecycled()
    }

}
