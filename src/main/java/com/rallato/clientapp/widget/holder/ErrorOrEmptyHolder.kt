/*
 * Binds an error or empty placeholder item to its EmptyView, showing the item's message and
 * running its retry action, if any, when the view is clicked.
 */
package com.rallato.clientapp.widget.holder

import android.view.ViewGroup
import app.placeholder.ErrorOrEmptyItem
import com.rallato.clientapp.widget.view.EmptyView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * @title: ErrorOrEmptyHolder
 */
class ErrorOrEmptyHolder(parent: ViewGroup, private val emptyView: EmptyView) :
    BaseViewHolder<ErrorOrEmptyItem>(
        parent, emptyView
    ) {
    override fun update(data: ErrorOrEmptyItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        emptyView.update(data.message)
        // The listener is set again on each bind, so a recycled holder runs the current item's
        // action; a null retryAction makes clicks do nothing.
        emptyView.setOnClickListener {
            data.retryAction?.invoke()
        }
    }
}
