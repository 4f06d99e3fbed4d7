/*
 * Represents one selectable status option in a filter view, carrying its display name and the
 * status value. The constructor name is copied into filterViewKey, name and filterTitleKey once,
 * so changing name afterwards does not change the key or title. Defaults use the right-side
 * checkbox holder, mark the item as copyable, and give it no bottom operation, no groups and no
 * data request.
 */
package com.rallato.clientapp.rallato.trademark.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.filterview.BottomOpBean
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.IFilterViewItem
import com.rallato.clientapp.common.widget.simple.SimpleTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import filter.nav.FilterHolderFactory

class TrademarkStatusBean(
    name: String,
    val status: String,
    checked: Boolean,
    holderMetaData: HolderMetaData<*, *> = FilterHolderFactory.getCheckBoxRightFactory(),
    override var trademarkFilterType: Boolean = false,
    override var groupTypeStr:String?=null
) :
    IFilterViewData(), IApiBean, SimpleTextHolder.TextData,
    IFilterViewItem {
    override val filterViewKey: String = name
    override val holderMetaData: HolderMetaData<*, *> = holderMetaData
    /**
     * Selection state starts from the constructor flag and stays mutable.
     */
    override var checked: Boolean = checked
    override var isCopyData: Boolean = true
    override var showOperation = true

    override var name: String = name
    /**
     * The getter always returns the current name, so a value assigned here is stored but never
     * read back.
     */
    override var stName: CharSequence = ""
        get() = name
        set(value) {
            field = value
        }


    override var filterTitleKey: String = name
    override var viewWeight: Float = 1f

    override var bottomOpBean: BottomOpBean? = null

    override var needReqData: Boolean = false

    override var isNeedResetRefreshTitle: Boolean = false
    override var isUpdateTitle: Boolean = false

    /**
     * Starts false whatever the constructor's checked flag was, so it does not mirror checked.
     */
    override var cvhChecked: Boolean = false
    override var cvhEnable: Boolean = true

    override var filterGroupList: List<IFilterViewGroupData> = mutableListOf()
}
