/*
 * Base holder that keeps the currently bound item in bean and passes each bind to onBind, calling
 * onRebind first when the holder already showed an item.
 */
package com.rallato.clientapp.common.recyclerview

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleHolder<Data : Any, V : View>(val view: V) : RecyclerView.ViewHolder(view) {

    lateinit var bean: Data

    val context: Context = view.context

    val resources: Resources = view.resources

    open fun onAttach() {

    }

    open fun onDetach() {

    }

    /**
     * onRebind runs before bean is replaced, so it still sees the old item; on a holder's first
     * bind it is skipped.
     */
    fun updateData(data: Data, payloads: List<Any>? = null) {
        if (hasData()) {
            onRebind(data, payloads)
        }
        this.bean = data
        onBind(data, payloads)
    }

    abstract fun onBind(data: Data, payloads: List<Any>?)

    open fun onRebind(data: Data, payloads: List<Any>?) {
    }

    fun hasData(): Boolean {
        // False only until the first updateData call.
        return this::bean.isInitialized
    }

}
