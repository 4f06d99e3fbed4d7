/*
 * Base holder for home feed cells. update stores the item and then calls the subclass's bindData;
 * startPlaying and stopPlaying are no-op hooks for cells with motion.
 */
package com.rallato.clientapp.home.home.feed.holder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.home.home.feed.bean.Feed

abstract class FeedHolder<V : View, D : Feed>(private val view: V) : RecyclerView.ViewHolder(view) {

    private val context: Context = view.context
    private val resources: Resources = view.resources

    protected fun getContext() = context

    protected fun getResources() = resources

    protected fun getView() = view

    fun update(data: D, payload: MutableList<Any>? = null) {
        // Stored first so that click listeners which read data see the current item; reading data
        // before any update throws.
        this.data = data
        bindData(data)
    }

    protected lateinit var data: D

    abstract fun bindData(data: D)

    open fun startPlaying() {

    }

    open fun stopPlaying() {

    }
}
