/*
 * Date option for a filter panel. It is shown through the overlying no-marker check factory, and
 * as background text through comBgTKey.
 */
package com.rallato.clientapp.rallato.patent.search.bean

import checkable.CheckViewItemData
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import filter.nav.FilterHolderFactory

/**
 * 日期选择样式的bean数据
 * */

class PatentDateBean(var dateStr: String = "", var dateShowStr: String = "") :
    IFilterViewItemData(), IApiBean,
    CommonBgTextHolder.BgTextData {
    override val holderMetaData: HolderMetaData<CheckViewItemData, out CheckViewBaseHolder>
        get() {
        return FilterHolderFactory.getOverlyingNoMarkerFactory()
    }

    override var cvhChecked: Boolean = false
    /**
     * Captured from dateShowStr at construction, while comBgTKey reads dateShowStr on each access.
     * If dateShowStr changes from "A" to "B", comBgTKey gives "B" but filterViewKey stays "A".
     */
    override val filterViewKey: String = dateShowStr
    override var cvhEnable: Boolean = true
    /**
     * Must stay below filterViewKey. Initializers run in declaration order, so above it this line
     * would read the key before it is set.
     */
    override var filterTitleKey: String = filterViewKey

    override val comBgTKey: String
        get() = dateShowStr
}
