/*
 * Supplies the holder metadata that binds TrademarkInQueryBean.TrademarkVo items to
 * TrademarkMonitorItemHolder using the monitor search item layout. The metadata is built by
 * createMonitorHolderMetaData the first time getMonitorHolderMetaData is called, and every later
 * call returns that same instance.
 */
package com.rallato.clientapp.rallato.trademark.search.bean

import android.view.ViewGroup
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.manager.holder.TrademarkMonitorItemHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object TrademarkMonitorHolderProvider {

// Created once on first use and shared by every caller
private val monitorHolderMetaData:
    Lazy<HolderMetaData<TrademarkInQueryBean.TrademarkVo, TrademarkMonitorItemHolder>> =
        lazy {
            createMonitorHolderMetaData()
        }

fun getMonitorHolderMetaData():
    HolderMetaData<TrademarkInQueryBean.TrademarkVo, TrademarkMonitorItemHolder> {
        return monitorHolderMetaData.value
    }

private fun createMonitorHolderMetaData():
    HolderMetaData<TrademarkInQueryBean.TrademarkVo, TrademarkMonitorItemHolder> {
        return HolderMetaData(
            TrademarkInQueryBean.TrademarkVo::class.java,
            R.layout.holder_trademark_monitor_search_item_layout,
            ::createMonitorItemHolder
        )
    }

private fun createMonitorItemHolder(parent: ViewGroup, viewType: Int):
    TrademarkMonitorItemHolder{
    return TrademarkMonitorItemHolder(parent, viewType)
}
}
