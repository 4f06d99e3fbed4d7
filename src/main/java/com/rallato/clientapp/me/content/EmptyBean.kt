/*
 * Holds an empty-state message and an optional click callback, and returns holder metadata from
 * getEmptyHolderFactory each time it is read.
 */
package com.rallato.clientapp.me.content

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class EmptyBean(
    val msg: String,
    val clickAction: (() -> Unit)?
) : IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *> get() {
        return getEmptyHolderFactory()
    }
}
