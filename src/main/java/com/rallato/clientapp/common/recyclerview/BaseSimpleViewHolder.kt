/*
 * A RecyclerView holder that stores the last item given to bindData so subclasses can read it;
 * overrides should call super so the item is stored.
 */
package com.rallato.clientapp.common.recyclerview

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseSimpleViewHolder<V : View, D : Any>(val view: V) : RecyclerView.ViewHolder(view) {

    /**
     * Unset until bindData first runs, so reading it before then throws.
     */
    protected lateinit var data: D

    private val context: Context = view.context

    private val resources: Resources = view.resources

    open fun bindData(data: D) {
        this.data = data
    }
}
