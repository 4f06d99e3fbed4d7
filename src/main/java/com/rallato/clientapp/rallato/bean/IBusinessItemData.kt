/*
 * Defines the shared contract for a selectable business requirement item. It must supply holder
 * metadata, it also counts as an API bean, and it carries a mutable type code, a name and a
 * selection flag.
 */
package com.rallato.clientapp.rallato.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 需求业务项通用数据接口
 */
interface IBusinessItemData : HolderMetaDataProvider, IApiBean {

    override val holderMetaData: HolderMetaData<*, *>

    /**
     * 需求类型
     */
    var requireType: Int
    /**
     * 需求名称
     */
    var requireName: String
    /**
     * 是否选中
     */
    var isSelected: Boolean
}
