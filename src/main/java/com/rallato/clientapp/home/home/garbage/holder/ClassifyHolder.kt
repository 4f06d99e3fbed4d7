/*
 * Base holder for the classify list, pairing a view type with a data type that reports its own
 * view type. update is the entry point: it keeps the data in currentData, then calls bindData.
 */
package com.rallato.clientapp.home.home.garbage.holder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import recommend.itemtype.ViewTypeProvider

abstract class ClassifyHolder<V : View, D : ViewTypeProvider>(
    protected val contentView: V
) : RecyclerView.ViewHolder(contentView) {

    private val context: Context = contentView.context

    private val resources: Resources = contentView.resources

    protected lateinit var currentData: D

    fun update(data: D, payload: List<Any>? = null) {
        currentData = data
        bindData(data)
    }

    abstract fun bindData(data: D)

    open fun onViewAttached() {
    }

    open fun onViewRecycled() {
    }
}
