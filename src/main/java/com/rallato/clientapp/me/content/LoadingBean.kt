/*
 * An API bean that supplies holder metadata, returning getLoadingHolderFactory() on every read, so
 * no value is cached here.
 */
package com.rallato.clientapp.me.content

import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

@StabilityInferred(parameters = 1)
class LoadingBean : IApiBean, HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *> get() {
        return getLoadingHolderFactory()
    }
}
