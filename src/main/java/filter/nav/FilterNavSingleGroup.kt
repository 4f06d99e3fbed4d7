package filter.nav

import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import filter.nav.FilterNavGroupHolders.getVerticalGroupHolder

/**
 * @description  处理单元素筛选组，对齐指定
 *
 * 持有一个筛选项名称
 */
class FilterNavSingleGroup  (
    navBean: FilterNavBean,
    holderMetaData: HolderMetaData<FilterNavGroup, BaseViewHolder<FilterNavGroup>> = getVerticalGroupHolder()
) : FilterNavGroup(mutableListOf(navBean), holderMetaData){
    // The group holder is the constructor value, the vertical group holder unless the caller
    // passes another one.

}
