package com.rallato.clientapp.bind.adapter

import android.view.ViewGroup
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.management.bean.BindCompanyTradeBean

/**
 * The peer companies recommended after a bind (RecommendSameTradeLayout): one
 * RecommendSameTradeItem a company; a tap on a row's monitor button goes to the listener set by
 * [setClickMonitorListener].
 */
class RecommendSameTradeListAdapter : SimpleAdapter<BindCompanyTradeBean, RecommendSameTradeHolder>() {

    private var clickMonitorListener: (BindCompanyTradeBean) -> Unit = {}

    fun setClickMonitorListener(listener: (BindCompanyTradeBean) -> Unit) {
        clickMonitorListener = listener
    }

    override fun createHolder(parent: ViewGroup): RecommendSameTradeHolder {
        val item = RecommendSameTradeItem(parent.context)
        item.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.onClickMonitor = { clickMonitorListener(it) }
        return RecommendSameTradeHolder(item)
    }
}
