/*
 * Sealed contract for suggestion item variants, all declared in this module. Each variant supplies
 * a data type, holder metadata, keyword marking and mutable reporting fields for order, search
 * key, list and name.
 */
package com.rallato.clientapp.container.global.home.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

sealed interface Associative2 : IApiBean, HolderMetaDataProvider {
    val dataType:String?

    override val holderMetaData: HolderMetaData<*, *>
    /**
     * 联想词匹配子项
     */
    fun mark(word: ArrayList<String>?)
    var pageOrder:Int
    var reportSearchKey:String?
    var otherList: Map<String, Int>
    /**
     * 埋点上报内容名称
     */
    val reportName:String?
}
