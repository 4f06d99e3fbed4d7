/*
 * Describes one selectable filter entry built from a single key string, which also serves as the
 * default title key, the background text key and the display name. It starts enabled and
 * unchecked, and its holder metadata defaults to the left-checkbox factory.
 */
package com.rallato.clientapp.common.widget.filterview

import filter.nav.FilterHolderFactory

import checkable.CheckViewItemData

import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

data class SimpleFilterViewItemBean(
    override val filterViewKey: String,
    val metaData: HolderMetaData<CheckViewItemData, CheckViewBaseHolder> = FilterHolderFactory.getCheckBoxLeftFactory(),
    override var filterTitleKey: String = filterViewKey
) : IFilterViewItemData(), SimpleTextHolder.TextData, CommonBgTextHolder.BgTextData {
    override val holderMetaData = metaData

    override val comBgTKey = filterViewKey

    override var cvhEnable: Boolean = true
    /**
     * Declared in the body rather than the constructor, so the checked state is left out of the
     * generated equals, hashCode and copy.
     */
    override var cvhChecked: Boolean = false
    override var stName: CharSequence = filterViewKey


}
