/*
 * Base holder for the home list, where update hands a bean to bind or, when a payload list is
 * given, to bindPartial. The bean is stored only after binding, so during bind the data property
 * still holds the previous item or is not yet set. hasData reports whether update has run, and
 * currentData cannot be read before that.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.content.Context
import android.content.res.Resources
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui4.QzdContext as ImageLoader
import mehome.MeHomeBean

abstract class MeHomeHolder<V : ViewBinding, D : MeHomeBean>(
    protected val binding: V
) : RecyclerView.ViewHolder(binding.root) {

    protected val context: Context = binding.root.context
    protected val resources: Resources = binding.root.resources
    /**
     * Each holder builds its own image loader for its context.
     */
    protected val imageLoader: ImageLoader = ImageLoader.createBuilder().setTarget(context).build()

    protected lateinit var data: D

    val currentData: D
        get() = data

    fun hasData(): Boolean = ::data.isInitialized

    open fun onAttached() = Unit

    open fun onRecycled() = Unit

    @Suppress("UNCHECKED_CAST")
    fun update(data: MeHomeBean, payload: List<Any>? = null) {
        val castData = data as? D
            ?: error("Item type mismatch. ${javaClass.kotlin} with ${data.javaClass.kotlin}")
        if (payload != null) {
            bindPartial(castData, payload)
        } else {
            bind(castData)
        }
        this.data = castData
    }

    abstract fun bind(data: D)

    open fun bindPartial(data: D, payload: List<Any>) {
        bind(data)
    }
}
