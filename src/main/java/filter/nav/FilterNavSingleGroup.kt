package filter.nav

import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * @description  处理单元素筛选组，对齐指定
 *
 * 持有一个筛选项名称
 */
class FilterNavSingleGroup  (
    navBean: FilterNavBean,
    private val holderMetaData: HolderMetaData<FilterNavGroup, BaseViewHolder<FilterNavGroup>> = getVerticalGroupHolder()
) : FilterNavGroup(mutableListOf(navBean), holderMetaData){
    /**
     * Returns the constructor value, which is the vertical group holder unless the caller passes
     * another one.
     */
    override fun getHolderMetaData(): HolderMetaData<FilterNavGroup, BaseViewHolder<FilterNavGroup>> {
        return holderMetaData
    }

}
