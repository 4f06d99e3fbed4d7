/*
 * Base class for filter items that makes clone public. Its copy is Object.clone's shallow one, and
 * subclasses with nested data, such as area items, extend it.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * @Description: 筛选视图（子视图项）数据
 */
abstract class IFilterViewItemData : IFilterViewItem, Cloneable{
    public override fun clone(): Any {
        return super.clone()
    }

    abstract override var cvhChecked: Boolean

    abstract override var cvhEnable: Boolean

    abstract override val holderMetaData: HolderMetaData<*, *>
}
