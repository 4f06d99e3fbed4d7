/*
 * Binds a RefreshTitleBean to a RefreshTitleLayout: it sets the title, wires the refresh label and
 * icon to the bean's callbacks, and starts or stops the icon's spin from showRefresh.
 */
package com.rallato.clientapp.home.recommend.common

import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import recommend.holder.RefreshTitleBean

/**
 * 首页 - 商机推荐 - title布局 - holder
 */
class RefreshTitleViewHolder(parent: ViewGroup, private val layout: RefreshTitleLayout) :
    BaseViewHolder<RefreshTitleBean>(parent, layout) {
    override fun update(data: RefreshTitleBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        layout.textView.text = data.title
        // Both click targets run onRefresh and then onClick with the tapped view; either callback
        // may be null and is then skipped.
        layout.refreshTextView.setOnClickListener {
            data.onRefresh?.invoke()
            data.onClick?.invoke(it)
        }
        layout.refreshView.setOnClickListener {
            data.onRefresh?.invoke()
            data.onClick?.invoke(it)
        }
        // Re-evaluated on every bind, so a recycled row spins only when the current bean asks for
        // it.
        if (data.showRefresh) {
            layout.startRefreshing()
        } else {
            layout.stopRefreshing()
        }
    }
}
