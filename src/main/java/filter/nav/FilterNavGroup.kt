/*
 * Groups several nav beans under one holder meta data, which is passed in and returned unchanged
 * by holderMetaData. navList is a var, so the entries can be replaced after construction.
 */
package filter.nav

import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @description 筛选组 持有一组筛选项名称的集合
 *
 */
open class FilterNavGroup (
    var navList :List<FilterNavBean>,
    private val groupHolderMetaData: HolderMetaData<FilterNavGroup, BaseViewHolder<FilterNavGroup>>,
) : HolderMetaDataProvider {


    override val holderMetaData: HolderMetaData<FilterNavGroup, BaseViewHolder<FilterNavGroup>>
        get() {
        return groupHolderMetaData
    }




}
