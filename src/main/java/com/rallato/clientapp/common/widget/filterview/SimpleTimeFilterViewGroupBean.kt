/*
 * Holds a single-choice time filter group that applies as soon as an item is picked, with no name
 * and select-all off by default; date is mutable and starts at the bean's creation time.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import java.util.Date

data class SimpleTimeFilterViewGroupBean(
    override val holderMetaData: HolderMetaData<IFilterViewGroupData, FilterTimeViewHolder>,
    override var filterViewItemList: List<IFilterViewItemData>
) : IFilterViewGroupData() {
    override var allCheck: Boolean = false
    override var resetIsSelect: Boolean = false
    override val name: String = ""
    override val maxCheckCount: Int = 1
    override val checkedImmediately: Boolean = true//是否选择后立即生效，还是手动确认

    /**
     * Read and replaced by callers; nothing in this class updates it.
     */
    var date: Date = Date(System.currentTimeMillis())
}
