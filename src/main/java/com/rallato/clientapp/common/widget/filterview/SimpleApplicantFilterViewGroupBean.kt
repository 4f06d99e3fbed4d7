/*
 * Holds one filter group's settings and item list, and adds a string key, an init flag, a cache of
 * the items and a flag for whether the filter data must be fetched again.
 */
package com.rallato.clientapp.common.widget.filterview

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

//申请法人，自定义Bean 有额外字段的
data class SimpleApplicantFilterViewGroupBean(override val name: String,
                                              override val maxCheckCount: Int,
                                              override val checkedImmediately: Boolean,
                                              override val holderMetaData: HolderMetaData<IFilterViewGroupData, *>,
                                              override var filterViewItemList: List<IFilterViewItemData>,
                                              var keyNameStr: String = "",      //申请法人 字符串ID
                                              var isInit: Boolean = true
) : IFilterViewGroupData() {
    /**
     * Properties declared in the body sit outside the data-class constructor, so equals, hashCode
     * and copy ignore them, and a copy starts again from these defaults.
     */
    override var allCheck = false
    override var resetIsSelect: Boolean = false
    /**
     * Starts empty on every instance and is not carried over by copy.
     */
    var cacheFilterViewItemList = arrayListOf<IFilterViewItemData>() // 缓存原始数据
    var needReqFilterData = true // 是否需要重新请求筛选数据
}
