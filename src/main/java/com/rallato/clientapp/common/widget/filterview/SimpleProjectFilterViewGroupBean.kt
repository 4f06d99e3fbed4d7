/*
 * Holds one filter group: its name, item limit, immediate-check flag, holder metadata and items,
 * plus a key string and an init flag.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

data class SimpleProjectFilterViewGroupBean(
    override val name: String,//组名
    override val maxCheckCount: Int,
    override val checkedImmediately: Boolean,
    override val holderMetaData: HolderMetaData<IFilterViewGroupData, *>,
    override var filterViewItemList: List<IFilterViewItemData>,
    var keyNameStr: String = "",
    var isInit:Boolean = true
) : IFilterViewGroupData() {

    /**
     * Both flags start false and, being body properties, are not part of equals or copy.
     */
    override var allCheck = false
    override var resetIsSelect = false

}
