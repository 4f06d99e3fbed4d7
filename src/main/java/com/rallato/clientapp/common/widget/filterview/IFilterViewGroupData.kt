/*
 * Base class for a filter group that owns a list of item data and is copied together with its
 * items.
 */
package com.rallato.clientapp.common.widget.filterview

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @Description: 筛选视图（子视图组）数据
 */
 abstract class IFilterViewGroupData : IFilterViewGroup, HolderMetaDataProvider, Cloneable, IApiBean {

    /** 子视图项集合 */
    open lateinit var filterViewItemList: List<IFilterViewItemData>

    /**
     * filterViewItemList is lateinit, so it must be set before cloning or the read throws. Each
     * item is cloned, which keeps the copy's list independent of the original.
     */
    public override fun clone(): IFilterViewGroupData {
        val cloned = super.clone() as IFilterViewGroupData
        val list = mutableListOf<IFilterViewItemData>()
        filterViewItemList.forEach { list.add(it.clone() as IFilterViewItemData) }
        cloned.filterViewItemList = list
        return cloned
    }

    abstract override val holderMetaData: HolderMetaData<*, *>
}
