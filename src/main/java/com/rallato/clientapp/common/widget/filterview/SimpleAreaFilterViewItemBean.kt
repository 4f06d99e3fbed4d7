/*
 * Describes one area item in a tree of items, with a parent link, a list of sub-items and a root
 * flag, and takes its holder from the area item factory.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import filter.nav.FilterHolderFactory

//地区Item
data class SimpleAreaFilterViewItemBean(override val filterViewKey: String,
                                        var rootNode: Boolean = false,
                                        override var isInit: Boolean = true)
    : IAreaFilterViewItemBean() {

    override var cvhChecked: Boolean = false
    override var cvhEnable: Boolean = false
    override var id: Int = -1
    override var parentId: Int = 100000
    /**
     * Copied from filterViewKey once, at construction.
     */
    override var filterTitleKey = filterViewKey
    override val holderMetaData: HolderMetaData<*, *> = FilterHolderFactory.getAreaItemFactory()
    override var subItemData: List<IAreaFilterViewItemBean>? = arrayListOf()
    /**
     * Reads rootNode on every access, so a later change to rootNode shows here.
     */
    override val isRootNode: Boolean
        get() = rootNode
    /**
     * Initializers run in order, so these strings are built from the defaults (100000 and -1);
     * assigning parentId or id later leaves them unchanged.
     */
    override var strParent: String = parentId.toString()
    override var strId: String = id.toString()
}
