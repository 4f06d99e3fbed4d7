/*
 * Base holder for region rows; bind stores the item, then calls the subclass hook, and subclass
 * click listeners read the stored item.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.region.model.RegionItem

abstract class ItemHolder<V : View, D : RegionItem>(private val view: V) : RecyclerView.ViewHolder(view) {

    /**
     * lateinit, so reading it before the first bind throws.
     */
    protected lateinit var data: D

    open fun setClickListener(listener: (D) -> Unit) {}

    fun bind(data: D, payload: MutableList<Any>? = null) {
        this.data = data

        onBindData(data)
    }

    abstract fun onBindData(data: D)

    abstract fun setEnabled2(enable: Boolean)
}
