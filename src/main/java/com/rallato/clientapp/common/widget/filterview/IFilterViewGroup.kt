/*
 * Contract for a filter group: its name, its select-all flag, a maximum number of checked items
 * and its view binding, plus the checkedImmediately and resetIsSelect flags.
 */
package com.rallato.clientapp.common.widget.filterview

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * @Description: 筛选视图（子视图组）数据接口
 */
interface IFilterViewGroup : HolderMetaDataProvider, IApiBean {
    /** 名称 */
    val name: String

    /** 是否允许全选 */
    var allCheck: Boolean

    /** 选中多少项最多 */
    val maxCheckCount: Int

    val checkedImmediately: Boolean

    override val holderMetaData: HolderMetaData<*, *>

    /**
     * 切换是否选中
     */
    var resetIsSelect: Boolean
}
