/*
 * Passes each BindCompanyTradeBean to the bind method of the RecommendSameTradeItem given at
 * construction, and ignores payloads.
 */
package com.rallato.clientapp.bind.adapter

import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.management.bean.BindCompanyTradeBean

class RecommendSameTradeHolder(view: RecommendSameTradeItem) :
    SimpleHolder<BindCompanyTradeBean, RecommendSameTradeItem>(view) {
    override fun onBind(data: BindCompanyTradeBean, payloads: List<Any>?) {
        view.bind(data)
    }
}
