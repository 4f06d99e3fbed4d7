/*
 * Models one industry-type option in a selectable list drawn by TradeTypeHolder through a shared
 * factory. The setters for titleStr and normalBgColor discard their values. So the title always
 * follows industryName, and the background color is always null. isSelect is the only UI state
 * that can be changed.
 */
package com.rallato.clientapp.rallato.trademark.search.bean

import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.rallato.TradeTypeHolderFactories
import com.rallato.clientapp.rallato.trademark.search.holder.TradeTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import util.orDefaultText

class TradeTypeBean : IApiBean, HolderMetaDataProvider, TradeTypeHolder.TradeTypeItem {

    var industryCode: String? = null
    var industryName: String? = null
    override var isSelect = false

    override var normalBgColor: Int?
        get() = null
        set(value) {}

    override var titleStr: CharSequence
        set(value) {}
        get() = industryName.orDefaultText()

    override val holderMetaData: HolderMetaData<TradeTypeHolder.TradeTypeItem, TradeTypeHolder> =
        TradeTypeHolderFactories.tradeTypeFactory


    /**
     * Takes the option list through its constructor as data.
     */
    class TradeTypeWrapBean(override var data: List<TradeTypeBean>) : BeanList<TradeTypeBean>()
}
