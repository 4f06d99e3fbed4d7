/*
 * Base for the feed holders: update stores the item in data and only then calls the subclass's
 * bindData, so bindData can rely on data being set.
 */
package com.rallato.clientapp.search.bridge.policyhome.holder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.search.bridge.policyhome.bean.Feed

abstract class FeedViewHolder<V : View, D : Feed>(protected val view: V) :
    RecyclerView.ViewHolder(view) {

    protected val context: Context = view.context

    protected val resources: Resources = view.resources

    /**
     * Set only by update; reading it before the first update throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var data: D

    fun update(data: D, payload: List<Any>? = null) {
        this.data = data
        bindData(data)
    }

    abstract fun bindData(data: D)
}
