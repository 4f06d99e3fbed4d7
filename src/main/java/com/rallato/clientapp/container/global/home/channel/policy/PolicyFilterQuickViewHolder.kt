/*
 * Binds the quick-filter row, whose go button sends the bound item's dataType to that item's
 * listener.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * 热门筛选 ViewHolder
 *
 */
class PolicyFilterQuickViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<PolicyFilterQuickData>(parent, layoutId) {

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.btn_go).setOnClickListener {
            // mData is read at click time, so a rebound holder reports its current item, and
            // nothing happens if it is unbound or has no listener.
            mData?.let { data ->
                data.listener?.invoke(data.dataType)
            }
        }
    }
}
