/*
 * Wraps a list of filter view data as one nav entry, with a layout weight and a group mutex flag
 * read through getters. Its holder meta data defaults to the shared line holder from
 * FilterNavHolders, and the class can be copied with clone.
 */
package filter.nav

import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @description 筛选项名称 一个名称对应多个小筛选，持有小筛选集合的数据
 * @param viewWeight 该筛选条目在所占的权重
 */
class FilterNavBean(
    val filterViewList: List<IFilterViewData>,
    override val holderMetaData: HolderMetaData<FilterNavBean, BaseViewHolder<FilterNavBean>> = FilterNavHolders.getLineHolder(),
    private var viewWeight :Float =1.0f,
    private var isGroupMutex : Boolean = false
) : HolderMetaDataProvider,Cloneable {



    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // Object.clone makes a shallow copy, so the copy shares filterViewList and holderMetaData
        // with the original. Implementing Cloneable is what keeps this call from throwing.
        return super.clone()
    }


    fun getViewWeight(): Float {
        return viewWeight
    }

    fun isGroupMutex(): Boolean {
        return isGroupMutex
    }

}
