/*
 * Describes a cascading filter group that allows one checked choice applied at once, and carries
 * two click callbacks for the second and third levels that both default to returning false.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

//地区Bean
data class SimpleAreaFilterViewGroupBean(
        override val holderMetaData: HolderMetaData<IFilterViewGroupData, FilterAreaHolder>,
        override var filterViewItemList: List<IFilterViewItemData>,
        var secondHandleClick: (IAreaFilterViewItemBean) -> Boolean = { false },
        var thirdHandleClick: (IAreaFilterViewItemBean) -> Boolean = { false })
    : IFilterViewGroupData() {
    override var allCheck = false
    // These are fixed values rather than constructor parameters, so every instance reports the
    // same name and limits.
    override val name: String = "级联筛选"
    override val maxCheckCount: Int = 1
    override val checkedImmediately: Boolean = true
    override var resetIsSelect: Boolean = false
    var isInit: Boolean = true
}
