/*
 * Models one collected goods item from the API as a Goods subtype whose audit and id fields all
 * default to null, and exposes GoodsMeta.meta as its holder metadata.
 */
package com.rallato.clientapp.me.content.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.Goods
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.me.holder.GoodsMeta

data class CGoods(
    val createTime: String? = null,
    val creater: String? = null,
    val id: String? = null,
    val identifier: String? = null,
    val updateTime: String? = null,
    val updater: String? = null,
    val collectId: String? = null
) : Goods(), IApiBean, HolderMetaDataProvider {
    /**
     * Computed on each read rather than stored, so it is not part of the data class equals,
     * hashCode or copy.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = GoodsMeta.meta
}
