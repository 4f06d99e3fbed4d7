/*
 * Holds one selectable type entry (numeric type, display name, selection flag) for list display.
 * Its holder metadata comes from SearchHolderFactories.businessItemFactory.
 */
package com.rallato.clientapp.rallato.common.bean

import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.bean.IBusinessItemData
import com.rallato.clientapp.rallato.common.holder.CommonNameTypeViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

class CommonNameTypeBean constructor(
    override var requireType: Int,
    override var requireName: String,
    override var isSelected: Boolean = false
) : IBusinessItemData {

    override val holderMetaData: HolderMetaData<IBusinessItemData, CommonNameTypeViewHolder> =
        SearchHolderFactories.businessItemFactory

    /**
     * Only requireType decides equality, so beans with the same type but different names or
     * selection are equal. A non-CommonNameTypeBean casts to null, which never equals an Int,
     * giving false.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? CommonNameTypeBean)?.requireType == this.requireType
    }

}
