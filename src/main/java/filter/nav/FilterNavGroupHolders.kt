/*
 * Builds two group holder meta data objects when the object is initialized and hands them out
 * through getters. Both create a FilterNavGroupHolder for the parent. They differ only in the
 * FilterNavGroupMetaDataExt they carry, with isVertical true or false, which the holder receives
 * alongside the parent.
 */
package filter.nav

import android.view.ViewGroup
import com.rallato.clientapp.common.widget.filterview.FilterNavGroupHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataExt

object FilterNavGroupHolders {

    /**
     * 拼装水平筛选组
     */
    private val flatGroupHolder = createFlatGroupHolder()

    /**
     * 拼装垂直筛选组，单元素筛选组默认使用
     */
    private val verticalGroupHolder = createVerticalGroupHolder()

    private fun createVerticalGroupHolder(): HolderMetaDataExt<FilterNavGroupMetaDataExt, FilterNavGroup, BaseViewHolder<FilterNavGroup>> {
        return HolderMetaDataExt(FilterNavGroup::class.java, extData = FilterNavGroupMetaDataExt(isVertical = true)) { parent: ViewGroup, viewType: Int, metaDataExt: FilterNavGroupMetaDataExt ->
            createVerticalGroupViewHolder(parent, viewType, metaDataExt)
        }

    }


    /**
     * viewType is not read here. Each call builds a new FilterNavGroupHolder, passing in the ext
     * data that the lambda received.
     */
    private fun createVerticalGroupViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavGroupMetaDataExt): BaseViewHolder<FilterNavGroup> {
        return FilterNavGroupHolder(parent = parent, filterNavGroupMetaDataExt = metaDataExt)
    }

    private fun createFlatGroupHolder(): HolderMetaDataExt<FilterNavGroupMetaDataExt, FilterNavGroup, BaseViewHolder<FilterNavGroup>> {
        // This uses the same holder class as the vertical case. Only isVertical = false tells the
        // two apart (isHorizontalWrap stays false in both), which gives hash key 39584 here
        // against 39398 for the vertical one.
        return HolderMetaDataExt(FilterNavGroup::class.java, extData = FilterNavGroupMetaDataExt(isVertical = false)) { parent: ViewGroup, viewType: Int, metaDataExt: FilterNavGroupMetaDataExt ->
            createFlatGroupViewHolder(parent, viewType, metaDataExt)
        }
    }

    private fun createFlatGroupViewHolder(parent: ViewGroup, viewType: Int, metaDataExt: FilterNavGroupMetaDataExt): BaseViewHolder<FilterNavGroup> {
        return FilterNavGroupHolder(parent=parent, filterNavGroupMetaDataExt = metaDataExt)
    }

    /**
     * Each getter returns the single instance created when the object was initialized, never a new
     * one.
     */
    fun getFlatGroupHolder() = flatGroupHolder
    fun getVerticalGroupHolder() = verticalGroupHolder
}
