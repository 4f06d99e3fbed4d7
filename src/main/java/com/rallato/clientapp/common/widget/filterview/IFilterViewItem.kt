/*
 * Contract for one selectable filter entry: its display title, its value key, its view binding,
 * and the cvh enabled and checked flags, of which showTitle reads cvhChecked.
 */
package com.rallato.clientapp.common.widget.filterview

import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @Description: 筛选视图（子视图项）数据接口
 */
interface IFilterViewItem : CheckViewItemData, HolderMetaDataProvider, IApiBean {

    override val enable: Boolean
        get() = super.enable

    /** 标题/名称 */
    var filterTitleKey: String

    /** 标题value */
    val filterViewKey: String

    override val holderMetaData: HolderMetaData<*, *>

    override var cvhEnable:Boolean
    override var cvhChecked:Boolean
}
