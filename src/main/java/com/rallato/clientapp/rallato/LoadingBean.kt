package com.rallato.clientapp.rallato

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Placeholder item whose holder factory shows a loading row in the list.
 */
class LoadingBean: IApiBean, HolderMetaDataProvider {
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        return SubsidyLoadingHolderFactories.getSubsidyLoadingFactory()
    }
}
