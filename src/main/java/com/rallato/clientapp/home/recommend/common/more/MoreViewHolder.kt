/*
 * Binds a MoreItem to one TextView row whose tap sends the item's url to
 * QZDRouterSchemeParser.match2, then runs the item's own click callback.
 */
package com.rallato.clientapp.home.recommend.common.more

import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.more.MoreItem

class MoreViewHolder(parent: ViewGroup, layout: TextView) : BaseViewHolder<MoreItem>(parent, layout) {
    private val textView: TextView = layout

    private fun handleClick(item: MoreItem) {
        QZDRouterSchemeParser.match2(textView.context, item.url ?: "", null)
        item.onClickListener?.invoke(textView)
    }

    override fun update(data: MoreItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Setting the listener on each update keeps a recycled row pointed at its current item.
        textView.setOnClickListener { handleClick(data) }
    }
}
