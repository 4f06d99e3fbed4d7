/*
 * Supplies one lazily built descriptor that binds TradeTypeItem data to TradeTypeHolder,
 * forwarding viewType, with the trade type layout.
 */
package com.rallato.clientapp.rallato

import com.rallato.clientapp.rallato.trademark.search.holder.TradeTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TradeTypeHolderFactories {

val tradeTypeFactory: HolderMetaData<TradeTypeHolder.TradeTypeItem, TradeTypeHolder> by lazy {
    HolderMetaData(
        TradeTypeHolder.TradeTypeItem::class.java,
        creator = { parent, viewType ->
            TradeTypeHolder(parent, viewType)
        },
        layoutId = R.layout.holder_trade_type_layout
    )
}
}
